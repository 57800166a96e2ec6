#!/usr/bin/env bash
# Makes the stub backend's self-signed certificate (for the https hosts the app names) and a trust store
# holding it; both stay under target/, nothing is committed. arg: <target dir>
set -euo pipefail
t=$1
[ -f "$t/stub-trust.jks" ] && exit 0
hosts=$(grep -v '^#' stubs/hosts | awk '{print $2}' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=$hosts" \
  -keystore "$t/stub-key.jks" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias stub -keystore "$t/stub-key.jks" -storepass changeit -file "$t/stub.cer"
keytool -importcert -alias stub -file "$t/stub.cer" -keystore "$t/stub-trust.jks" -storepass changeit -noprompt
