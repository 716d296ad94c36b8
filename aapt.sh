#!/usr/bin/env bash
# Run by pom.xml in target/: unpacks each AAR that Maven copied to target/aar, puts its classes in
# target/classes, and compiles its resources with ours into target/resources.ap_ and the R classes.
set -e
mkdir -p classes gen
res=(-S ../src/main/res)
pkgs=()
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "../$(basename "$a")")
  [ ! -f "$d/classes.jar" ] || (cd classes && jar xf "../$d/classes.jar")
  if [ -d "$d/res" ]; then
    # aapt 1 knows no <id> tag.
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -F resources.ap_ -J gen \
  --custom-package com.solrinix.genesis_core --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find gen -name R.java)
