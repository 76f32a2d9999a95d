#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AARs that Maven copied to
# target/aar on the class path (target/classes, target/test-classes), compiles src/main/res with
# the libraries' resources through Debian's aapt into the app's R classes and a resource apk, and
# writes the file through which Robolectric finds that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/res

packages=()
res_dirs=()
unpack() { # $1: aar file, $2: where its classes go
  local name dir
  name=$(basename "$1" .aar)
  dir=$T/aar/x/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 knows framework values up to API 29: leave out folders for API 30 and up, and
    # write the newer value syntax in the form it reads.
    rm -rf "$T/aar/res/$name" && cp -r "$dir/res" "$T/aar/res/$name"
    find "$T/aar/res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$T/aar/res/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    res_dirs+=(-S "$T/aar/res/$name")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ] && [ "$pkg" != androidx.lifecycle.process ]; then
      packages+=("$pkg")
    fi
  fi
}
for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do unpack "$aar" $T/test-classes; done

# Material's layouts name some ids (@id/x) before they declare them (@+id/x); aapt 1 wants them
# declared first.
mkdir -p $T/aar/res/_ids/values
{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' $T/aar/res/*/layout* | sort -u | sed -E 's#"@id/(.*)"#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > $T/aar/res/_ids/values/ids.xml
res_dirs+=(-S $T/aar/res/_ids)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.solberex.video.status.downloader
PROPS
