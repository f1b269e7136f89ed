#!/usr/bin/env python3
# Stand-in for the car location app's tracking server: serves the app's URLs
# from data.json (read anew on every request).
#
# Usage: python3 tracking_server.py [--port N] [--data FILE]
# Binds 127.0.0.1, prints "PORT <n>" once, then serves until killed.
# Requests may carry an absolute URL (the app reaches us as an HTTP proxy)
# or a plain path; only the last path segment is used for routing.

import argparse
import json
import os
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PAGE_SIZE = 25
TIME_FORMAT = "%Y-%m-%d %H:%M:%S"

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
settings = {}  # (serviceid, cid) -> last "set" value sent by car_bcs_control.do
settings_lock = threading.Lock()


def load_data():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)


def deg(value):
    return "%.6f" % float(value)


def find_teams(data, serviceid):
    account = data.get("accounts", {}).get(serviceid)
    return None if account is None else account.get("teams", [])


def find_car(data, serviceid, cid):
    for team in find_teams(data, serviceid) or []:
        for car in team.get("cars", []):
            if car.get("id") == cid:
                return car
    return None


def team_load(data, p):
    teams = find_teams(data, p.get("serviceid", ""))
    if teams is None:
        return {"success": False}
    out = []
    for team in teams:
        entry = {"id": team["id"], "name": team["name"], "pid": team["pid"]}
        if "label" in team:
            entry["label"] = team["label"]
        entry["items"] = [{k: car[k] for k in ("id", "name", "pid", "on", "t")}
                          for car in team.get("cars", [])]
        out.append(entry)
    return {"success": True, "teams": out}


def updated_pos(data, p):
    poss = []
    for team in find_teams(data, p.get("serviceid", "")) or []:
        for car in team.get("cars", []):
            pos = car.get("pos")
            if pos is None:
                continue
            fields = [car["id"], deg(pos["lng"]), deg(pos["lat"]),
                      str(int(pos["speed"])), str(int(pos["direction"])),
                      pos["time"], pos["gpsTime"], str(pos["stopSeconds"]),
                      pos.get("remark", "")]
            poss.append(";".join(fields))
    return {"poss": poss}


def translate_addr(data, p):
    try:
        lng, lat = float(p.get("lng", "")), float(p.get("lat", ""))
    except ValueError:
        return {"addr": ""}
    places = data.get("places", [])
    if not places:
        return {"addr": ""}
    best = min(places, key=lambda pl: (pl["lng"] - lng) ** 2 + (pl["lat"] - lat) ** 2)
    return {"addr": best["name"]}


def history(data, p):
    car = find_car(data, p.get("serviceid", ""), p.get("cid", ""))
    if car is None:
        return {"success": False}
    try:
        begin = datetime.strptime(p.get("beginTime", "").strip(), TIME_FORMAT)
        end = datetime.strptime(p.get("endTime", "").strip(), TIME_FORMAT)
    except ValueError:
        return {"success": False}
    points = [pt for pt in car.get("track", [])
              if begin <= datetime.strptime(pt[0], TIME_FORMAT) <= end]
    points.sort(key=lambda pt: datetime.strptime(pt[0], TIME_FORMAT))
    page = points[:PAGE_SIZE]
    nd = points[PAGE_SIZE][0] if len(points) > PAGE_SIZE else ""
    lines = [",".join([pt[0], deg(pt[1]), deg(pt[2]), str(int(pt[3])), str(int(pt[4]))])
             for pt in page]
    return {"success": True, "nd": nd, "history": lines}


def control(data, p):
    serviceid, cid = p.get("serviceid", ""), p.get("cid", "")
    if find_car(data, serviceid, cid) is None:
        return {"success": False}
    with settings_lock:
        settings[(serviceid, cid)] = p.get("set", "")
    return {"success": True}


ROUTES = {
    "team_bcs_load.do": team_load,
    "team_bcs_loadUpdatedPos.do": updated_pos,
    "Addr_bcs_Translate.do": translate_addr,
    "carhis_bcs_rolload.do": history,
    "car_bcs_control.do": control,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_request(self, body):
        url = urlsplit(self.path)
        name = url.path.rstrip("/").rsplit("/", 1)[-1]
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        route = ROUTES.get(name)
        if route is None:
            self.reply(404, {"success": False, "error": "not found"})
        else:
            self.reply(200, route(load_data(), params))

    def reply(self, status, obj):
        payload = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_GET(self):
        self.handle_request("")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        self.handle_request(body)

    def log_message(self, format, *args):
        pass


def main():
    global DATA_FILE
    parser = argparse.ArgumentParser(description="Stand-in tracking server")
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", default=DATA_FILE)
    args = parser.parse_args()
    DATA_FILE = os.path.abspath(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("PORT %d" % server.server_address[1])
    sys.stdout.flush()
    server.serve_forever()


if __name__ == "__main__":
    main()
