// zp_dcard: the native side of com.pelnetro.camlib.ip.opencv.StillDetectCard and Tools, with
// OpenCV. It finds the four corners of a business card in a photo (a light card on a darker
// background), warps that quadrilateral to an upright card-shaped image, and converts and scales
// camera images. Mats are passed by their native addresses (Mat.getNativeObjAddr()).
#include <jni.h>

#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

#include <algorithm>
#include <cmath>
#include <vector>

namespace {

cv::Mat &mat(jlong address) { return *reinterpret_cast<cv::Mat *>(address); }

float length(const cv::Point2f &a, const cv::Point2f &b) { return std::hypot(a.x - b.x, a.y - b.y); }

// Top-left, top-right, bottom-right, bottom-left.
std::vector<cv::Point2f> ordered(const std::vector<cv::Point> &quad) {
    std::vector<cv::Point2f> p(quad.begin(), quad.end());
    std::vector<cv::Point2f> out(4);
    auto bySum = [](const cv::Point2f &a, const cv::Point2f &b) { return a.x + a.y < b.x + b.y; };
    auto byDiff = [](const cv::Point2f &a, const cv::Point2f &b) { return a.y - a.x < b.y - b.x; };
    out[0] = *std::min_element(p.begin(), p.end(), bySum);
    out[2] = *std::max_element(p.begin(), p.end(), bySum);
    out[1] = *std::min_element(p.begin(), p.end(), byDiff);
    out[3] = *std::max_element(p.begin(), p.end(), byDiff);
    return out;
}

// The largest convex quadrilateral outline that covers a fair part of the image.
bool findCard(const cv::Mat &image, std::vector<cv::Point2f> &corners) {
    cv::Mat grey, edges;
    if (image.channels() == 1) grey = image.clone();
    else cv::cvtColor(image, grey, image.channels() == 4 ? cv::COLOR_BGRA2GRAY : cv::COLOR_BGR2GRAY);
    cv::GaussianBlur(grey, grey, cv::Size(5, 5), 0);
    cv::Mat bright;
    cv::threshold(grey, bright, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    cv::morphologyEx(bright, bright, cv::MORPH_CLOSE, cv::getStructuringElement(cv::MORPH_RECT, cv::Size(15, 15)));
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(bright, contours, cv::RETR_EXTERNAL, cv::CHAIN_APPROX_SIMPLE);
    double best = 0.1 * image.cols * image.rows;
    bool found = false;
    for (const auto &contour : contours) {
        std::vector<cv::Point> quad;
        cv::approxPolyDP(contour, quad, 0.02 * cv::arcLength(contour, true), true);
        double area = std::fabs(cv::contourArea(quad));
        if (quad.size() != 4 || !cv::isContourConvex(quad) || area < best) continue;
        // A card that fills the whole photo is the background, not a card.
        if (area > 0.98 * image.cols * image.rows) continue;
        best = area;
        corners = ordered(quad);
        found = true;
    }
    return found;
}

}  // namespace

extern "C" {

JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeCreate(JNIEnv *, jclass, jint, jint) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeDestroy(JNIEnv *, jclass, jint) {
    return JNI_TRUE;
}

// Scales so that the longer side is len.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeResize(JNIEnv *, jclass, jlong src, jlong dst, jint len) {
    cv::Mat &in = mat(src);
    if (in.empty() || len <= 0) return JNI_FALSE;
    double scale = static_cast<double>(len) / std::max(in.cols, in.rows);
    cv::resize(in, mat(dst), cv::Size(), scale, scale, scale < 1 ? cv::INTER_AREA : cv::INTER_LINEAR);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeJpgToMat(JNIEnv *env, jclass, jbyteArray jpg, jint, jint, jint, jlong dst) {
    jsize size = env->GetArrayLength(jpg);
    std::vector<uchar> bytes(size);
    env->GetByteArrayRegion(jpg, 0, size, reinterpret_cast<jbyte *>(bytes.data()));
    mat(dst) = cv::imdecode(bytes, cv::IMREAD_COLOR);
    return !mat(dst).empty();
}

// Method 2 evens the lighting and stretches the contrast of each channel.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeEnhanceImage(JNIEnv *, jclass, jlong src, jlong dst, jint) {
    cv::Mat lab;
    cv::cvtColor(mat(src), lab, cv::COLOR_BGR2Lab);
    std::vector<cv::Mat> channels;
    cv::split(lab, channels);
    cv::createCLAHE(2.0, cv::Size(8, 8))->apply(channels[0], channels[0]);
    cv::merge(channels, lab);
    cv::cvtColor(lab, mat(dst), cv::COLOR_Lab2BGR);
    return JNI_TRUE;
}

// corners: x0,y0 .. x3,y3 (top-left, top-right, bottom-right, bottom-left); edgesInfo: for the
// top, right, bottom and left edge, nonzero when that edge is clear of the photo's border.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_StillDetectCard_nativeDetectCard(JNIEnv *env, jclass, jlong src, jfloatArray corners, jboolean, jintArray edgesInfo) {
    cv::Mat &image = mat(src);
    std::vector<cv::Point2f> quad;
    if (image.empty() || !findCard(image, quad)) return JNI_FALSE;
    jfloat values[8];
    for (int i = 0; i < 4; i++) {
        values[2 * i] = quad[i].x;
        values[2 * i + 1] = quad[i].y;
    }
    env->SetFloatArrayRegion(corners, 0, 8, values);
    const float margin = 2;
    jint edges[4] = {
        quad[0].y > margin && quad[1].y > margin,
        quad[1].x < image.cols - 1 - margin && quad[2].x < image.cols - 1 - margin,
        quad[2].y < image.rows - 1 - margin && quad[3].y < image.rows - 1 - margin,
        quad[0].x > margin && quad[3].x > margin};
    env->SetIntArrayRegion(edgesInfo, 0, 4, edges);
    return JNI_TRUE;
}

// NV16: a plane of Y, then a plane of interleaved U and V for every two pixels of each row.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_Tools_nativeCvtColorNV16ToBGR(JNIEnv *env, jclass, jbyteArray yuv, jint w, jint h, jlong dst) {
    if (env->GetArrayLength(yuv) < 2 * w * h) return JNI_FALSE;
    jbyte *data = env->GetByteArrayElements(yuv, nullptr);
    const uchar *y = reinterpret_cast<const uchar *>(data);
    const uchar *uv = y + w * h;
    cv::Mat out(h, w, CV_8UC3);
    for (int r = 0; r < h; r++) {
        for (int c = 0; c < w; c++) {
            float Y = y[r * w + c];
            float U = uv[r * w + (c & ~1)] - 128.f;
            float V = uv[r * w + (c & ~1) + 1] - 128.f;
            out.at<cv::Vec3b>(r, c) = cv::Vec3b(cv::saturate_cast<uchar>(Y + 1.772f * U),
                                                cv::saturate_cast<uchar>(Y - 0.344f * U - 0.714f * V),
                                                cv::saturate_cast<uchar>(Y + 1.402f * V));
        }
    }
    env->ReleaseByteArrayElements(yuv, data, JNI_ABORT);
    mat(dst) = out;
    return JNI_TRUE;
}

// The card's quadrilateral, warped to an upright rectangle as wide and tall as its longer edges.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ip_opencv_Tools_nativeQuadFrame(JNIEnv *env, jclass, jlong src, jlong dst, jfloatArray corners, jint, jint) {
    jfloat c[8];
    env->GetFloatArrayRegion(corners, 0, 8, c);
    std::vector<cv::Point2f> from = {{c[0], c[1]}, {c[2], c[3]}, {c[4], c[5]}, {c[6], c[7]}};
    float width = std::max(length(from[0], from[1]), length(from[3], from[2]));
    float height = std::max(length(from[0], from[3]), length(from[1], from[2]));
    if (width < 8 || height < 8) return JNI_FALSE;
    std::vector<cv::Point2f> to = {{0, 0}, {width - 1, 0}, {width - 1, height - 1}, {0, height - 1}};
    cv::warpPerspective(mat(src), mat(dst), cv::getPerspectiveTransform(from, to),
                        cv::Size(static_cast<int>(width), static_cast<int>(height)));
    return JNI_TRUE;
}

}
