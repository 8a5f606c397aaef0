# Packages the app at R.java's ids. $1: android-all jar, $2: androidx.test:monitor AAR.
set -e
r=src/main/java/com/dalritix/parentapp/R.java
npm install --legacy-peer-deps --ignore-scripts --no-package-lock
rm -rf target/res
mkdir -p target/res/raw
cp -r src/main/res target
find node_modules -name '*.png' -o -name '*.ttf' | while read f; do
  n=$(echo "${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  grep -q " $n =" $r || continue
  e=${f##*.} d=drawable; [ $e = ttf ] && d=raw
  cp "$f" target/res/$d/$n.$e
done
awk 'BEGIN { print "<resources>" } / class / { t = $5 } END { print "</resources>" }
/ int / { n = $4; if (t == "style") gsub("_", ".", n); printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, n, $6 }' $r > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/app.ap_
unzip -oq "$2" classes.jar -d target
unzip -oq target/classes.jar -d target/test-classes
