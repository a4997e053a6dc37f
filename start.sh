#!/usr/bin/env bash
# Starts the API server's stand-in with a release file (default: the sample), then the app under Robolectric.
cd "$(dirname "$0")"
java stubs/api/ApiServer.java 8090 "${1:-stubs/api/release.properties}" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B -q -Dstyle.color=never test -Dtest=Start -Dapi.url=http://127.0.0.1:8090 2>&1 | grep -v 'Robolectric\] WARN'
