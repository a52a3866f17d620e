#!/usr/bin/env python3
"""Stand-in for the app's content server, which can't be had here: builds idiomsDB.sqlite from
idioms.sql beside this file and serves it over HTTP on this machine at /idiomsDB.sqlite (the
app's R.string.database_url); any other path gets 404.

Usage: python3 stubs/content-server/server.py [PORT]   (default 8765)
"""
import http.server
import os
import sqlite3
import sys
import tempfile

HERE = os.path.dirname(os.path.abspath(__file__))


def build_database():
    path = os.path.join(tempfile.mkdtemp(), "idiomsDB.sqlite")
    with open(os.path.join(HERE, "idioms.sql")) as sql:
        db = sqlite3.connect(path)
        db.executescript(sql.read())
        db.commit()
        db.close()
    with open(path, "rb") as f:
        return f.read()


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != "/idiomsDB.sqlite":
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(DATABASE)))
        self.end_headers()
        self.wfile.write(DATABASE)


if __name__ == "__main__":
    DATABASE = build_database()
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = http.server.HTTPServer(("127.0.0.1", port), Handler)
    print("serving idiomsDB.sqlite on port %d" % port, flush=True)
    server.serve_forever()
