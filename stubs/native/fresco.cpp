// Stand-in for the native half of Fresco 0.8.1's image pipeline, whose own libraries are built for
// Android's ABIs only: the JNI methods of its Java classes that the app's pictures go through, for
// this host. NativeMemoryChunk (libmemchunk) keeps encoded images in native memory;
// Bitmaps.nativeCopyBitmap (libbitmaps) copies a decoded picture for a postprocessor;
// JpegTranscoder.nativeTranscodeJpeg (libimagepipeline, which loads libwebp first) scales and
// turns a JPEG, here with OpenCV. src/build/native.sh builds this file once and links it under
// each of those names in target/native.
#include <jni.h>
#include <cstdlib>
#include <cstring>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

extern "C" {

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv*, jclass, jint size) {
    return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv*, jclass, jlong address) {
    free((void*) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv* env, jclass, jlong address, jbyteArray array,
                                                    jint offset, jint count) {
    env->SetByteArrayRegion(array, offset, count, (const jbyte*) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv* env, jclass, jlong address, jbyteArray array,
                                                      jint offset, jint count) {
    env->GetByteArrayRegion(array, offset, count, (jbyte*) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv*, jclass, jlong to, jlong from, jint count) {
    memcpy((void*) (intptr_t) to, (const void*) (intptr_t) from, count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv*, jclass, jlong address) {
    return *(const jbyte*) (intptr_t) address;
}

// Both bitmaps have the same size and configuration (the Java side checks): the pixels of the
// source go to the destination through a buffer, as the host's Bitmap gives no pixel address.
JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_Bitmaps_nativeCopyBitmap(
        JNIEnv* env, jclass, jobject dest, jint destStride, jobject source, jint sourceStride, jint rows) {
    jlong size = (jlong) sourceStride * rows;
    void* pixels = malloc(size);
    jobject buffer = env->NewDirectByteBuffer(pixels, size);
    jclass bitmap = env->GetObjectClass(source);
    env->CallVoidMethod(source, env->GetMethodID(bitmap, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buffer);
    if (!env->ExceptionCheck()) {
        env->CallObjectMethod(buffer, env->GetMethodID(env->GetObjectClass(buffer), "rewind", "()Ljava/nio/Buffer;"));
        env->CallVoidMethod(dest, env->GetMethodID(bitmap, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buffer);
    }
    free(pixels);
}

// Reads the JPEG from the stream, scales it by numerator/8, turns it clockwise by the angle and
// writes it as a JPEG of that quality.
JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_JpegTranscoder_nativeTranscodeJpeg(
        JNIEnv* env, jclass, jobject in, jobject out, jint rotation, jint scaleNumerator, jint quality) {
    jmethodID read = env->GetMethodID(env->GetObjectClass(in), "read", "([B)I");
    jbyteArray chunk = env->NewByteArray(16384);
    std::vector<uchar> jpeg;
    for (jint n; (n = env->CallIntMethod(in, read, chunk)) != -1; ) {
        if (env->ExceptionCheck()) return;
        size_t at = jpeg.size();
        jpeg.resize(at + n);
        env->GetByteArrayRegion(chunk, 0, n, (jbyte*) jpeg.data() + at);
    }
    cv::Mat image = cv::imdecode(jpeg, cv::IMREAD_COLOR | cv::IMREAD_IGNORE_ORIENTATION);
    if (image.empty()) {
        env->ThrowNew(env->FindClass("java/io/IOException"), "not a JPEG");
        return;
    }
    if (scaleNumerator != 8) {
        cv::resize(image, image, cv::Size(), scaleNumerator / 8.0, scaleNumerator / 8.0, cv::INTER_AREA);
    }
    if (rotation == 90) cv::rotate(image, image, cv::ROTATE_90_CLOCKWISE);
    else if (rotation == 180) cv::rotate(image, image, cv::ROTATE_180);
    else if (rotation == 270) cv::rotate(image, image, cv::ROTATE_90_COUNTERCLOCKWISE);
    std::vector<uchar> encoded;
    cv::imencode(".jpg", image, encoded, {cv::IMWRITE_JPEG_QUALITY, quality});
    jbyteArray bytes = env->NewByteArray(encoded.size());
    env->SetByteArrayRegion(bytes, 0, encoded.size(), (const jbyte*) encoded.data());
    env->CallVoidMethod(out, env->GetMethodID(env->GetObjectClass(out), "write", "([B)V"), bytes);
}

}
