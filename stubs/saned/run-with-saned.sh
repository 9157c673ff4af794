#!/usr/bin/env bash
# Stand-in scanner server for the app: Debian's saned (package sane-utils) with SANE's test
# backend, configured from this folder, on 127.0.0.1:6566. Starts it, runs the given command,
# and stops it again. Usage: stubs/saned/run-with-saned.sh mvn -B test
set -u
here=$(cd "$(dirname "$0")" && pwd)
SANE_CONFIG_DIR="$here" saned -l -b 127.0.0.1 -p 6566 &
saned_pid=$!
trap 'kill $saned_pid 2>/dev/null; pkill -P $saned_pid 2>/dev/null' EXIT
for _ in $(seq 50); do
	(exec 3<>/dev/tcp/127.0.0.1/6566) 2>/dev/null && break
	sleep 0.1
done
"$@"
