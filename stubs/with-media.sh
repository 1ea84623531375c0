#!/usr/bin/env bash
# Stand-in for the media server http://media.tileapp.example/, which can't be had here: serves stubs/media
# (info.json, photos.json, img/<set>/img_<set>_<n>.jpg) on 127.0.0.1:80 while the given command runs.
# The JVM finds it through stubs/hosts (-Djdk.net.hosts.file). Port 80 needs root.
here=$(cd "$(dirname "$0")" && pwd)
python3 -m http.server 80 --bind 127.0.0.1 --directory "$here/media" >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  (echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 0.1
done
"$@"
