#!/usr/bin/env bash
# Links the module's resources with the AARs' resources using Debian's aapt (v1) and writes:
#   target/generated-sources/r/**/R.java  R for the app package, the extra packages and the
#                                         library packages whose R the AARs' bytecode uses
#   target/resources.ap_                  binary resource apk (manifest, resources.arsc, res/)
#   target/test-classes/com/android/tools/test_config.properties   read by Robolectric
# Usage: aapt-gen.sh <module dir> <module target dir> <android-deps target dir> <framework-res.apk> [extra packages a:b:c] [other parts' res dirs]
set -euo pipefail
M=$1 T=$2 D=$3 FW=$4 EXTRA=${5:-}
shift $(( $# < 5 ? $# : 5 ))
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }
manifest=$M/src/main/AndroidManifest.xml
gen=$T/generated-sources/r
apk=$T/resources.ap_
cfg=$T/test-classes/com/android/tools/test_config.properties
stamp=$T/aapt.stamp

# App res first: with several -S, aapt gives the earlier directory priority
# (--auto-add-overlay lets later directories add resources the earlier ones lack).
res=("$M/src/main/res")
for r in "$@"; do [ -d "$r" ] && res+=("$r"); done
while IFS= read -r r; do [ -n "$r" ] && res+=("$r"); done < "$D/aar-res-dirs.txt"
args=()
for r in "${res[@]}"; do args+=(-S "$r"); done
inputs=("${res[@]}" "$manifest")
if [ -d "$M/src/main/assets" ]; then args+=(-A "$M/src/main/assets"); inputs+=("$M/src/main/assets"); fi
pkgs=$(paste -sd: "$D/aar-r-packages.txt")
if [ -n "$EXTRA" ]; then pkgs="$EXTRA:$pkgs"; fi

# Skip when no input changed, so that javac and kotlinc see unchanged R.java files.
fingerprint=$( { echo "$pkgs $FW ${args[*]}"; find "${inputs[@]}" -type f -printf '%p %s %T@\n' | sort; } | sha1sum)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$fingerprint" ] && [ -f "$apk" ] && [ -d "$gen" ]; then
  echo "aapt-gen: up to date"
else
  rm -rf "$gen" "$apk"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay \
    -M "$manifest" "${args[@]}" -I "$FW" \
    -J "$gen" --extra-packages "$pkgs" -F "$apk"
  # aapt1 documents every styleable in comments: ~80% of the text. Strip them (javac 30% faster).
  find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs'
  echo "$fingerprint" > "$stamp"
  echo "aapt-gen: $(find "$gen" -name R.java | wc -l) R classes, $apk"
fi

pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<CFG
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
CFG
