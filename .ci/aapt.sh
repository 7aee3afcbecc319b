# Unzips each .aar dependency into the build and makes R (app, ext, and the aars' packages) with Debian's aapt.
set -e
cd target/aar
S=""; P="com.jalrarix.ext"
for f in *.aar; do
  d=x/${f%.aar}; mkdir -p $d; unzip -o -q $f -d $d
  [ -f $d/classes.jar ] && unzip -o -q $d/classes.jar -d ../classes
  [ -d $d/res ] && S="$S -S target/aar/$d/res"
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
cd ../..
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ --extra-packages $P
