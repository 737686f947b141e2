#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server, which replaces the app's real backend) unless it already answers:
# compiles it with javac into target/stub-server, runs it in the background on 127.0.0.1:80 and :443 (log:
# target/stub-server.log, outbox of codes and captchas: target/stub-outbox.txt) and waits until both ports answer.
# Needs JDK 17 and root (ports 80/443). Used by .ci/run and the README's start command.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT="$(pwd)"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
JAVAC="${JAVA_HOME:+$JAVA_HOME/bin/}javac"

answers() {
  if command -v curl >/dev/null; then
    curl -fsS -o /dev/null --max-time 2 http://127.0.0.1/stub/ping && curl -fsSk -o /dev/null --max-time 2 https://127.0.0.1/stub/ping
  else
    (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
  fi
}

if answers 2>/dev/null; then
  # Running already; a `mvn clean` may have removed the trust store the tests read, so have it written again.
  if [ ! -f target/stub-keystore.p12 ] && command -v curl >/dev/null; then
    curl -fsS -o /dev/null http://127.0.0.1/stub/keystore
  fi
  echo "stub server already running"
  exit 0
fi

mkdir -p target/stub-server
"$JAVAC" -encoding UTF-8 -d target/stub-server stubs/server/*.java
nohup setsid "$JAVA" -Djava.awt.headless=true -cp target/stub-server stubserver.Main "$ROOT" \
  >target/stub-server.log 2>&1 </dev/null &
echo $! >target/stub-server.pid

for _ in $(seq 1 100); do
  if answers 2>/dev/null; then echo "stub server started (pid $(cat target/stub-server.pid), log target/stub-server.log)"; exit 0; fi
  if ! kill -0 "$(cat target/stub-server.pid)" 2>/dev/null; then break; fi
  sleep 0.2
done
echo "stub server did not start; see target/stub-server.log" >&2
tail -n 30 target/stub-server.log >&2 || true
exit 1
