#!/usr/bin/env bash
# Packages src/main/res and src/main/AndroidManifest.xml into <target>/resources.ap_ with Debian's
# aapt, the resource package that Robolectric loads (see src/test/resources).
# R.java stays the one R: every resource that res/ defines keeps the id that R.java gives it, by
# res/values/public.xml pins, and the ids that layouts name are declared in ids.xml; both files are
# written here from R.java into a copy of res/.
# Usage: build/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
r=src/main/java/com/valririo/changyou/support/R.java
res=$out/res
rm -rf "$res"
mkdir -p "$res/values"
cp -r src/main/res/. "$res/"

# "type name" of each resource that res/ defines
defined=$(
  for f in src/main/res/*/*; do
    dir=$(basename "$(dirname "$f")")
    [ "${dir%%-*}" = values ] && continue
    name=$(basename "$f")
    echo "${dir%%-*} ${name%%.*}"
  done
  cat src/main/res/values*/*.xml \
    | grep -oE '<(string|color|dimen|style|attr|drawable|string-array|integer|bool)\b[^>]*\bname="[^"]+"' \
    | sed -E 's/<([a-z-]+)[^>]*name="([^"]+)"/\1 \2/; s/^string-array /array /' | tr . _
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res || true; } | sed 's|@+id/|id |'
)
defined=$(printf '%s\n' "$defined" | sort -u)

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  printf '%s\n' "$defined" | awk '$1 == "id" {printf "  <item type=\"id\" name=\"%s\"/>\n", $2}'
  echo '</resources>'
} > "$res/values/ids_from_layouts.xml"

# style names in res keep their dots; R.java has them with underscores
styles=$(cat src/main/res/values*/*.xml | grep -oE '<style\b[^>]*\bname="[^"]+"' | sed -E 's/.*name="([^"]+)"/\1/' || true)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk -v defined="$defined" -v styles="$styles" '
    BEGIN {
      n = split(defined, d, "\n"); for (i = 1; i <= n; i++) want[d[i]] = 1
      n = split(styles, s, "\n"); for (i = 1; i <= n; i++) { k = s[i]; gsub(/\./, "_", k); style[k] = s[i] }
    }
    /public static final class/ { type = $5 }
    /public static final int [A-Za-z0-9_]+=0x/ {
      split($5, kv, "="); name = kv[1]; id = kv[2]; sub(/;.*/, "", id)
      if (!((type " " name) in want)) next
      if (type == "style") name = style[name]
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id
    }' "$r"
  echo '</resources>'
} > "$res/values/public.xml"

mkdir -p "$out/aapt-r"
aapt package -f -m -J "$out/aapt-r" -M src/main/AndroidManifest.xml -S "$res" -I "$framework" \
  -F "$out/resources.ap_"
