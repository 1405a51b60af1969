#!/usr/bin/env bash
# android-prep.sh <basedir> <project.build.directory> <app package>
set -euo pipefail
base=$(cd "$1" && pwd); target=$2; pkg=$3
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
skip_res=" support-compat "   # classes needed, res/ duplicates androidx.core's attrs -> aapt error
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
explode() { # <dir of .aar> <class output dir>; prints exploded dirs
  local src=$1 out=$2 aar d; mkdir -p "$out"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    d="$target/aars/$(basename "$aar" .aar)"
    if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      touch "$d/.stamp"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    rm -f "$out/META-INF/MANIFEST.MF"; echo "$d"
  done
}
mapfile -t main_aars < <(explode "$target/aar-files/main" "$target/classes")
mapfile -t test_aars < <(explode "$target/aar-files/test" "$target/test-classes")
res_args=(-S "$base/src/main/res"); pkgs=()
for d in "${main_aars[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  a=$(basename "$d"); a=${a%-*}
  case "$skip_res" in *" $a "*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$pkg" | paste -sd: -)
rdir="$target/generated-sources/r"; adir="$target/android"; rm -rf "$rdir"; mkdir -p "$rdir" "$adir"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} -I "$fw" -J "$rdir" -F "$adir/resources.ap_" ${extra:+--extra-packages "$extra"}
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$adir/resources.ap_" "$pkg" \
  > "$target/test-classes/com/android/tools/test_config.properties"
