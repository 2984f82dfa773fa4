#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs in target/aar, puts their classes into
# target/classes and links the app's and their resources with Debian's aapt, which writes the
# R classes into target/gen and the resource package (with the assets) into target/app.ap_.
set -e
cd "$(dirname "$0")"
rm -rf target/aars && mkdir -p target/aars target/gen target/classes
res="" packages=""
for aar in target/aar/*.aar; do
  dir=target/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads none of these aapt2 forms
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res="$res -S $dir/res"
  fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets -J target/gen \
  --custom-package com.solnovel.hindi_love_messages.activity --extra-packages "${packages#:}" -F target/app.ap_
