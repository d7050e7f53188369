#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin):
#  1. lays out target/included-src: every source of src/main/java but those in build/excludes.txt;
#  2. unpacks each AAR that Maven copied to target/aar (classes into target/classes, res beside);
#     androidx.test:monitor from target/aar-test into target/test-classes;
#  3. builds the stand-in native library nncodec into target/native;
#  4. runs aapt to make com.ixvivel.sdk.R and the R of each AAR package that has resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}

rm -rf "$T/included-src"
mkdir -p "$T/included-src"
grep -v '^\s*\(#\|$\)' build/excludes.txt | sed 's#^src/main/java/##' | sort -u > "$T/excluded.lst" || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) \
  | comm -23 - "$T/excluded.lst" | while IFS= read -r f; do
    mkdir -p "$T/included-src/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$T/included-src/$f"
  done
# The stand-ins for outside libraries (stubs/java) are compiled with the app.
if [ -d stubs/java ]; then
  (cd stubs/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while IFS= read -r f; do
    mkdir -p "$T/included-src/$(dirname "$f")"
    ln -s "$PWD/stubs/java/$f" "$T/included-src/$f"
  done
fi

# The stand-in native library nncodec (stubs/nncodec), found through java.library.path.
bash stubs/nncodec/build.sh "$T/native"

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r"
packages=()
resdirs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # aapt (1) knows no <id name=".."/> tag: write it as an id item.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    packages+=("$pkg")
    resdirs+=(-S "$dir/res")
  fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$T/monitor-classes.jar"
  unzip -q -o "$T/monitor-classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  $([ -d src/main/assets ] && echo -A src/main/assets) "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
