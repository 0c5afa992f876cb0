#!/bin/bash
# Makes the OCR replacement's self-signed key pair (target/ocr/server.p12) and the trust store that runs give the
# Baidu SDK (target/ocr/trust.p12), once per build directory.
set -e
d=target/ocr
[ -f $d/trust.p12 ] && exit 0
mkdir -p $d && rm -f $d/server.p12 $d/ocr.cer
k=(-storetype PKCS12 -storepass changeit -alias ocr)
keytool -genkeypair -keystore $d/server.p12 "${k[@]}" -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=aip.baidubce.com -ext SAN=dns:aip.baidubce.com,dns:localhost,ip:127.0.0.1 >/dev/null 2>>$d/keytool.log
keytool -exportcert -keystore $d/server.p12 "${k[@]}" -file $d/ocr.cer >/dev/null 2>>$d/keytool.log
keytool -importcert -noprompt -keystore $d/trust.p12 "${k[@]}" -file $d/ocr.cer >/dev/null 2>>$d/keytool.log
