#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class paths and runs aapt,
# which makes R.java and the resource package (app.ap_) that Robolectric loads.
# Usage: android-prepare.sh TARGET MANIFEST RES ASSETS
set -euo pipefail
target=$1 manifest=$2 res=$3 assets=$4
framework=/usr/share/android-framework-res/framework-res.apk
aar_dir=$target/aar gen=$target/generated-sources/aapt
mkdir -p "$aar_dir" "$gen" "$target/classes" "$target/test-classes"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
main=$(split "$target/aar-main.path")
test_only=$(comm -13 <(echo "$main" | sort) <(split "$target/aar-test.path" | sort))

stamp=$(echo "$main $test_only" | sha1sum | cut -d' ' -f1)
if [ "$(cat "$target/aar.stamp" 2>/dev/null)" != "$stamp" ]; then
  echo "unpacking AARs"
  rm -rf "$aar_dir" "$target/classes" "$target/test-classes"
  mkdir -p "$aar_dir" "$target/classes" "$target/test-classes"
  unpack() { # aar, classes dir
    local d=$aar_dir/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    # aapt v1 rejects a format on android: attrs inside declare-styleable
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g; s/(<attr) format="[^"]*" (name="android:[A-Za-z]+")/\1 \2/g' {} +
    fi
  }
  for a in $main; do unpack "$a" "$target/classes"; done
  for a in $test_only; do unpack "$a" "$target/test-classes"; done
  echo "$stamp" > "$target/aar.stamp"
fi

# aapt: the app's res first, then each library's, in Maven's order
s_args=(-S "$res") pkgs=()
for a in $main; do
  d=$aar_dir/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    s_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
a_args=()
[ -d "$assets" ] && a_args=(-A "$assets")
inputs=$( (echo "$stamp"; find "$res" "$manifest" ${assets:+$( [ -d "$assets" ] && echo "$assets")} -type f -exec sha1sum {} + | sort) | sha1sum | cut -d' ' -f1)
if [ "$(cat "$target/aapt.stamp" 2>/dev/null)" = "$inputs" ] && [ -f "$target/app.ap_" ]; then
  echo "resources up to date"; exit 0
fi
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${s_args[@]}" "${a_args[@]}" -I "$framework" \
  -J "$gen" -F "$target/app.ap_" --extra-packages "$extra"
echo "$inputs" > "$target/aapt.stamp"
