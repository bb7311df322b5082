#!/bin/sh
# Build step run by Maven (antrun, generate-sources, before android.sh): builds the project's own
# native libraries libZapOcr and libzp_dcard (src/main/cpp, against Debian's Tesseract and OpenCV)
# into target/native, next to the names the Java side also loads (tess, lept, pngtess,
# opencv_java3) linked to Debian's libraries; puts Debian's org.opencv classes on the class path;
# and copies Debian's trained data into target/assets/tessdata, which android.sh puts in the app's
# assets (CopyAssetDirAsyncTask copies it to the files dir). No trained data is committed.
set -e
T=target
mkdir -p $T/native $T/assets/tessdata
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
g++ -O2 -std=c++17 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" $(pkg-config --cflags tesseract opencv4) \
  src/main/cpp/zap_ocr.cpp -o $T/native/libZapOcr.so -ltesseract -lopencv_imgcodecs -lopencv_imgproc -lopencv_core
g++ -O2 -std=c++17 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" $(pkg-config --cflags opencv4) \
  src/main/cpp/zp_dcard.cpp -o $T/native/libzp_dcard.so -lopencv_imgcodecs -lopencv_imgproc -lopencv_core
# Fresco's native half for this host (stubs/native/fresco.cpp), under each name Fresco loads.
g++ -O2 -std=c++17 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" $(pkg-config --cflags opencv4) \
  stubs/native/fresco.cpp -o $T/native/libmemchunk.so -lopencv_imgcodecs -lopencv_imgproc -lopencv_core
for name in bitmaps imagepipeline webp; do ln -sf libmemchunk.so $T/native/lib$name.so; done
# org.opencv's Java classes come from Debian's OpenCV Java package, beside its JNI library.
mkdir -p $T/classes
unzip -qo /usr/share/java/opencv.jar -d $T/classes -x 'META-INF/*'

lib() { ldconfig -p | awk -v n="$1" '$1 == n { print $NF; exit }'; }
ln -sf "$(lib libtesseract.so.5)" $T/native/libtess.so
ln -sf "$(lib liblept.so.5)" $T/native/liblept.so
ln -sf "$(lib libpng16.so.16)" $T/native/libpngtess.so
ln -sf "$(ls /usr/lib/jni/libopencv_java*.so | head -n 1)" $T/native/libopencv_java3.so

for data in eng osd; do
  cp /usr/share/tesseract-ocr/5/tessdata/$data.traineddata $T/assets/tessdata/
done
