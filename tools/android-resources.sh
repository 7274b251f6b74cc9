#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote
# target/aar/main.txt and target/aar/test.txt (the AAR files, in resolution order).
#   1. installs Debian's aapt + android-framework-res (and unzip) if missing
#   2. puts every AAR's classes.jar and libs/*.jar on the class path by unpacking them
#      into target/classes (main AARs) or target/test-classes (test-only AARs)
#   3. links src/main/res with the AARs' res/ using aapt against API 29's framework-res.apk:
#      target/resources.ap_ and target/generated-sources/r/**/R.java
#   4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# usage: android-resources.sh BASEDIR TARGET_DIR APP_PACKAGE [EXTRA_PACKAGES separated by , or :]
set -euo pipefail
base=$1 target=$2 app_pkg=$3 extra=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk

# 1. tools
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
  echo "android-resources: installing aapt android-framework-res unzip with apt-get"
  export DEBIAN_FRONTEND=noninteractive
  $sudo apt-get update -qq
  $sudo apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# 2. explode AARs; their jars go onto the class path
explode() { # scope list-file classes-dir
  local scope=$1 list=$2 out=$3 n=0 aar dir jar
  rm -rf "$target/aar/$scope"; mkdir -p "$target/aar/$scope" "$out"
  [ -s "$list" ] || return 0
  for aar in $(tr ':' ' ' < "$list"); do
    n=$((n + 1))
    dir=$target/aar/$scope/$(printf %03d $n)-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    # aapt (v1) rejects what aapt2 lets pass in AARs: <id name=".."/>, a format="" on an android: attr,
    # and a string with two non-positional %s that lacks formatted="false"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
        s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
        s{<string (name="[^"]*")>(?=(?:(?!</string>).)*%[a-zA-Z](?:(?!</string>).)*%[a-zA-Z])}{<string $1 formatted="false">}g;
      ' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
  rm -rf "$out/META-INF/MANIFEST.MF" "$out/META-INF/versions" "$out/module-info.class"
}
explode main "$target/aar/main.txt" "$target/classes"
explode test "$target/aar/test.txt" "$target/test-classes"

# 3. aapt: the app's res first (it wins), then each library's, overlays added automatically
res_args=(-S "$base/src/main/res")
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
# R classes: aapt writes a full R.java for each package named; name only those that some
# library class refers to (pkg/R$...), plus the app's own extra packages
classdump=$target/aar/main-classes.bin
for jar in "$target"/aar/main/*/classes.jar "$target"/aar/main/*/libs/*.jar; do
  if [ -f "$jar" ]; then unzip -p "$jar" '*.class' 2>/dev/null || true; fi
done > "$classdump"
pkgs=()
for dir in "$target"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && grep -qaF "${pkg//.//}/R\$" "$classdump"; then pkgs+=("$pkg"); fi
done
# ... and those the app's own sources name (import x.y.R; or x.y.R.id.z), and any given as argument
for pkg in $(grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R\b' "$base/src/main/java" \
               --include='*.java' --include='*.kt' 2>/dev/null | sed 's/\.R$//' | sort -u) ${extra//[,:]/ }; do
  [ "$pkg" = android ] || pkgs+=("$pkg")
done
# aapt (v1) can't resolve a layout's forward reference (@id/x before @+id/x): declare every @+id up front
ids=$target/aar/ids/res/values
mkdir -p "$ids"
{ echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_args[i]}" --include='*.xml' || true; done |
    sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$target/aar/ids/res")
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | { grep -vx -e "$app_pkg" -e '' || true; } | sort -u | paste -sd: -)

rdir=$target/generated-sources/r
rm -rf "$rdir"; mkdir -p "$rdir"
pkg_args=(); [ -n "$extra_pkgs" ] && pkg_args=(--extra-packages "$extra_pkgs")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res_args[@]}" "${asset_args[@]}" "${pkg_args[@]}" \
  -J "$rdir" -F "$target/resources.ap_"

# 4. tell Robolectric where the binary resources and the manifest are
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
echo "android-resources: $(( ${#res_args[@]} / 2 )) res folders linked; R for $app_pkg:$extra_pkgs"
