#!/usr/bin/env python3
"""Stand-in for the app's API server, on this machine: it answers the app's calls on
http://localhost:8765/ (the base URLs of the native library "keys") from data.json, and serves the
images beside it.

  /wallpaper/api.php?cat_list        {"HD_WALLPAPER": [the categories]}
  /wallpaper/api.php?cat_id=ID       {"HD_WALLPAPER": [that category's pictures]}
  /wallpaper/api.php?latest          {"HD_WALLPAPER": [the pictures, newest first]}
  /ads/api.php?package_name=P        {"response": [the apps whose package is not P]}
  /images/NAME                       an image of images/

Run: python3 stubs/api-server/server.py
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = 8765

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query, keep_blank_values=True)
        images = "http://" + self.headers["Host"] + "/images/"
        if url.path.startswith("/images/"):
            return self.image(os.path.basename(url.path))
        if url.path == "/wallpaper/api.php":
            if "cat_list" in query:
                return self.json({"HD_WALLPAPER": [dict(c, image=images + c["image"]) for c in DATA["categories"]]})
            if "cat_id" in query:
                pictures = [p for p in DATA["pictures"] if p["cat_id"] == query["cat_id"][0]]
                return self.json({"HD_WALLPAPER": [dict(p, image=images + p["image"]) for p in pictures]})
            if "latest" in query:
                pictures = sorted(DATA["pictures"], key=lambda p: p["date"], reverse=True)
                return self.json({"HD_WALLPAPER": [dict(p, image=images + p["image"]) for p in pictures]})
        if url.path == "/ads/api.php" and "package_name" in query:
            apps = [a for a in DATA["apps"] if a["package_name"] != query["package_name"][0]]
            return self.json({"response": [{"ads_url": a["ads_url"], "ads_img": images + a["ads_img"]} for a in apps]})
        self.send_error(404)

    def log_message(self, format, *args):
        pass

    def json(self, body):
        self.reply("application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode("utf-8"))

    def image(self, name):
        path = os.path.join(HERE, "images", name)
        if not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.reply("image/png", f.read())

    def reply(self, content_type, data):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
