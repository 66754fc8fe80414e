#!/usr/bin/env bash
# Starts the app under Robolectric (its Android here) with the stand-in theme server on the
# address that the catalogue names, and writes pictures of the main screen and the keyboard.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/themeserver >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=MateStart -Dsurefire.failIfNoSpecifiedTests=false
echo "Main screen: $PWD/target/start/main.png"
echo "Keyboard:    $PWD/target/start/keyboard.png"
