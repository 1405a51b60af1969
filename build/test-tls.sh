#!/usr/bin/env bash
# test-tls.sh <project.build.directory>: a certificate for the local stand-in server (the CoinCap and
# rss2json hosts) and a trust store holding it, made once with the JDK's keytool.
set -euo pipefail
d=$1/tls; [ -f "$d/truststore.p12" ] && exit 0
mkdir -p "$d"
keytool -genkeypair -alias server -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=api.coincap.io \
  -ext SAN=dns:api.coincap.io,dns:ws.coincap.io,dns:api.rss2json.com,dns:localhost \
  -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$d/server.p12" -storepass changeit -file "$d/server.pem"
keytool -importcert -noprompt -alias stubserver -file "$d/server.pem" -keystore "$d/truststore.p12" -storetype PKCS12 -storepass changeit
