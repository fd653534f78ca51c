#!/usr/bin/env python3
"""Stand-in for the app's backend server, for local runs and tests (not the real service).

Serves the API under StaticInfo.URLInfo with answers computed from the request and the JSON files
in data/, encoded as the app's EncryptManager expects; records POST /logs/ and /keep/ heartbeats
in memory and to files, and shows them (plain JSON) at GET /recorded.

Run:      python3 stubs/backend/server.py [port]        (port 18080 by default, binds 127.0.0.1)
App side: -Dcloud.backend=http://127.0.0.1:18080
Records:  $BACKEND_RECORD_DIR/{logs,heartbeats}.jsonl   (default <repo>/target/backend/)
"""
import base64
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

HERE = Path(__file__).resolve().parent
RECORD_DIR = Path(os.environ.get("BACKEND_RECORD_DIR") or HERE.parents[1] / "target" / "backend")

# EncryptManager's tables: each Base64 character ENCODE[i] is sent as DECODE[i].
ENCODE = "Tpyi=5FXdb8mhrkczs460xR7wLGBICN/jKuvaQAWnfHEogVJetOZMqUPl12+D9Y3S"
DECODE = "nKX1pSc6rYV2HENB=Ily78tMh4sAjqCgkw+5OuUf/T9FP3DzQbGmo0dRxJZWiavLe"
TO_APP = str.maketrans(ENCODE, DECODE)

records = {"logs": [], "heartbeats": []}
lock = threading.Lock()


def data(name):
    return json.loads((HERE / "data" / name).read_text(encoding="utf-8"))


def encode(obj):
    """Base64 (no line breaks) of the UTF-8 JSON, then the character substitution."""
    text = json.dumps(obj, ensure_ascii=False)
    return base64.b64encode(text.encode("utf-8")).decode("ascii").translate(TO_APP)


def older(a, b):
    """True when dotted version a is below b, compared numerically part by part."""
    pa, pb = ([int(p) if p.isdigit() else 0 for p in v.split(".")] for v in (a, b))
    n = max(len(pa), len(pb))
    return pa + [0] * (n - len(pa)) < pb + [0] * (n - len(pb))


def record(kind, entries):
    with lock:
        records[kind].extend(entries)
        RECORD_DIR.mkdir(parents=True, exist_ok=True)
        with open(RECORD_DIR / (kind + ".jsonl"), "a", encoding="utf-8") as f:
            f.writelines(json.dumps(e, ensure_ascii=False) + "\n" for e in entries)


def caller_country(handler):
    geo = data("geo.json")
    return geo["addresses"].get(handler.client_address[0], geo["default"])


def ip_info(handler, q):
    code = caller_country(handler)
    name = data("geo.json")["names"].get(code, code)
    return {"ipAddr": handler.client_address[0], "countryCode": code, "country": name}


def upgrade(handler, q):
    versions = data("versions.json")
    newest = versions["newest"]
    app_ver = q.get("appVer", "")
    must = 2 if older(app_ver, versions["oldest"]) else 1 if older(app_ver, newest["appVerName"]) else 0
    return dict(newest, must=must)


def notice(handler, q):
    return max(data("notices.json")["notices"], key=lambda n: n["id"], default={})


def proxy(handler, q):
    proxies = data("proxies.json")["proxies"]
    for code in (q.get("country"), caller_country(handler)):
        for p in proxies:
            if p["countryCode"] == code:
                return p
    return proxies[0]


def proxies(handler, q):
    ctr = q.get("d_ctr", "")
    found = [p for p in data("proxies.json")["proxies"]
             if p["mode"] == q.get("mode") and (not ctr or p["countryCode"] == ctr)]
    return {"code": 0, "tips": [], "proxies": found}


def services(handler, q):
    countries = {}
    for p in data("proxies.json")["proxies"]:
        countries.setdefault(p["countryCode"], p["countryName"])
    return {"basic": [{"ctr": {"name": name, "code": code}} for code, name in countries.items()]}


def ads(handler, q):
    outer = data("ads.json")["ads"]
    for key in ("adConfig", "connectAdConfig", "homeAdConfig"):
        for source in outer[key]["adSources"]:
            if isinstance(source["config"], dict):
                source["config"] = json.dumps(source["config"], separators=(",", ":"))
    return {"code": 0, "tips": [], "adv": [outer]}


def operating(handler, q):
    return data("operating.json")["operating"]


API = {
    "/api/gen/ip/": ip_info,
    "/api/gen/upgrade/": upgrade,
    "/api/gen/notice/": notice,
    "/api/proxy/instance/": proxy,
    "/api/proxy/instances": proxies,
    "/api/proxy/servs": services,
    "/api/gen/ads/": ads,
    "/api/gen/sts/": operating,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def log_message(self, *args):
        pass

    def send(self, status, text):
        body = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def error(self, status, code, tip):
        self.send(status, encode({"code": code, "tips": [tip]}))

    def answer(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if url.path == "/logs/" and self.command == "POST":
            try:
                entries = json.loads(body or b"null")
            except ValueError:
                entries = None
            if not isinstance(entries, list):
                return self.error(400, 1, "A JSON array is expected.")
            record("logs", entries)
            self.send(200, "[]")
        elif url.path == "/keep/":
            record("heartbeats", [dict(q, addr=self.client_address[0], ts=int(time.time() * 1000))])
            self.send(200, encode({"code": 0}))
        elif url.path == "/recorded" and self.command == "GET":
            with lock:
                self.send(200, json.dumps(records, ensure_ascii=False))
        elif url.path in API:
            if url.path != "/api/gen/upgrade/":
                if q.get("country") in data("geo.json")["refused"]:
                    return self.error(403, 2, "The service is not available in your region.")
                if older(q.get("appVer", ""), data("versions.json")["oldest"]):
                    return self.error(400, 3, "This version is no longer supported. Please upgrade.")
            self.send(200, encode(API[url.path](self, q)))
        else:
            self.error(404, 1, "Not found.")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print(f"backend stand-in on http://127.0.0.1:{port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
