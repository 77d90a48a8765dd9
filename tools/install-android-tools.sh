#!/usr/bin/env bash
# Installs from Debian's packages what the build needs, when it is missing: aapt, the API-29
# framework resources aapt links against, and unzip. Needs root.
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
