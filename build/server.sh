#!/usr/bin/env bash
# Starts or stops the stand-in server (stubs/server/OneMiniServer.java) on loopback, ports 80 and 443.
#   bash build/server.sh start [dir]   (dir defaults to target/server)
#   bash build/server.sh stop [dir]
# start writes into dir: hosts (every host name the code's URLs use, mapped to 127.0.0.1), server.p12
# (a self-signed certificate made now, its SAN listing those names), truststore.p12 (that certificate),
# server.pid, server.log, state/ (kept across starts), and jvm.options: the JVM settings that point a
# run of the app's code at the server.
set -euo pipefail
cd "$(dirname "$0")/.."
cmd=${1:-start}
dir=$(mkdir -p "${2:-target/server}" && cd "${2:-target/server}" && pwd)
pass=onemini

stop() {
  if [ -f "$dir/server.pid" ]; then
    pid=$(cat "$dir/server.pid")
    if kill "$pid" 2>/dev/null; then
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$dir/server.pid"
  fi
}

case "$cmd" in
  stop) stop; exit 0 ;;
  start) stop ;;
  *) echo "usage: $0 start|stop [dir]" >&2; exit 2 ;;
esac

command -v espeak-ng >/dev/null && command -v lame >/dev/null || echo "warning: espeak-ng and lame are needed for TTS" >&2

# Every host name in the code's URLs, plus this machine's own name (looked up by some libraries).
mapfile -t hosts < <(grep -rhoE 'https?://[A-Za-z0-9.-]+\.[A-Za-z]+' src/main/java | sed -E 's#^https?://##' | sort -u)
{
  echo "127.0.0.1 localhost $(hostname)"
  for h in "${hosts[@]}"; do echo "127.0.0.1 $h"; done
} > "$dir/hosts"

rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
san=$(printf 'dns:%s,' localhost "${hosts[@]}")ip:127.0.0.1
keytool -genkeypair -alias onemini -keyalg EC -groupname secp256r1 -validity 30 -dname "CN=OneMini stand-in" \
  -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
keytool -exportcert -alias onemini -keystore "$dir/server.p12" -storepass "$pass" -rfc -file "$dir/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias onemini -file "$dir/server.crt" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass "$pass" >/dev/null 2>&1

mkdir -p "$dir/state"
# A server whose folder was removed (mvn clean) is ending by itself: wait for its ports.
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null || break; sleep 0.1; done
nohup java stubs/server/OneMiniServer.java "$dir/state" "$dir/server.p12" "$pass" < /dev/null > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"
for _ in $(seq 150); do
  grep -q listening "$dir/server.log" && break
  kill -0 "$(cat "$dir/server.pid")" 2>/dev/null || { cat "$dir/server.log" >&2; exit 1; }
  sleep 0.2
done
grep -q listening "$dir/server.log" || { echo "server did not start" >&2; exit 1; }

echo "-Djdk.net.hosts.file=$dir/hosts -Djavax.net.ssl.trustStore=$dir/truststore.p12" \
  "-Djavax.net.ssl.trustStorePassword=$pass -Djavax.net.ssl.trustStoreType=PKCS12 -Donemini.server.dir=$dir" > "$dir/jvm.options"
cat "$dir/jvm.options"
