// ZapOcr: the native side of com.pelnetro.camlib.ocr.TessHelper. It reads a card photo with
// Tesseract (after OpenCV has made it grey and large enough) and returns the lines that hold the
// card's full name, e-mail addresses and phone numbers, each as "text|confidence left top right
// bottom" (confidence 0..1, the box as ratios of the image), grouped in that order, with the size
// of each group written to resultCountArr.
#include <jni.h>

#include <tesseract/baseapi.h>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

#include <algorithm>
#include <atomic>
#include <cctype>
#include <memory>
#include <regex>
#include <string>
#include <vector>

namespace {

jmethodID onProgressValues;

struct ZapOcr {
    tesseract::TessBaseAPI api;
    tesseract::TessBaseAPI osd;
    bool ready = false;
    bool osdReady = false;
    std::atomic<bool> stopped{false};
    int orientation = 0;  // 0 up, 1 right, 2 down, 3 left, as tesseract's page orientation
};

struct Line {
    std::string text;
    float confidence;
    int left, top, right, bottom;
    int size;  // the tallest word's height: a slanted line's box is taller than its letters
};

ZapOcr *of(jlong handle) { return reinterpret_cast<ZapOcr *>(handle); }

std::string trimmed(const std::string &s) {
    size_t b = s.find_first_not_of(" \t\r\n");
    size_t e = s.find_last_not_of(" \t\r\n");
    return b == std::string::npos ? "" : s.substr(b, e - b + 1);
}

int count(const std::string &s, int (*test)(int)) {
    int n = 0;
    for (unsigned char c : s) n += test(c) ? 1 : 0;
    return n;
}

std::vector<Line> readLines(ZapOcr *ocr, const cv::Mat &image) {
    std::vector<Line> lines;
    if (image.empty()) return lines;
    cv::Mat grey;
    if (image.channels() == 1) grey = image;
    else cv::cvtColor(image, grey, image.channels() == 4 ? cv::COLOR_BGRA2GRAY : cv::COLOR_BGR2GRAY);
    // Small photos are enlarged so that printed text is tall enough for Tesseract.
    if (grey.cols < 1200) cv::resize(grey, grey, cv::Size(), 1200.0 / grey.cols, 1200.0 / grey.cols, cv::INTER_CUBIC);
    ocr->orientation = 0;
    if (ocr->osdReady) {
        ocr->osd.SetImage(grey.data, grey.cols, grey.rows, 1, static_cast<int>(grey.step));
        int degrees = 0;
        float confidence = 0;
        const char *name = nullptr;
        float scriptConfidence = 0;
        if (ocr->osd.DetectOrientationScript(&degrees, &confidence, &name, &scriptConfidence) && confidence > 2) {
            ocr->orientation = ((degrees / 90) % 4 + 4) % 4;
        }
    }
    ocr->api.SetImage(grey.data, grey.cols, grey.rows, 1, static_cast<int>(grey.step));
    if (ocr->api.Recognize(nullptr) != 0 || ocr->stopped) return lines;
    std::unique_ptr<tesseract::ResultIterator> it(ocr->api.GetIterator());
    if (!it) return lines;
    do {
        std::unique_ptr<char[]> text(it->GetUTF8Text(tesseract::RIL_TEXTLINE));
        if (!text) continue;
        Line line;
        line.text = trimmed(text.get());
        if (line.text.empty()) continue;
        line.confidence = it->Confidence(tesseract::RIL_TEXTLINE) / 100.0f;
        it->BoundingBox(tesseract::RIL_TEXTLINE, &line.left, &line.top, &line.right, &line.bottom);
        float scale = static_cast<float>(image.cols) / grey.cols;
        line.left *= scale; line.top *= scale; line.right *= scale; line.bottom *= scale;
        line.size = 0;
        do {
            int l, t, r, b;
            if (it->BoundingBox(tesseract::RIL_WORD, &l, &t, &r, &b)) line.size = std::max(line.size, b - t);
        } while (!it->IsAtFinalElement(tesseract::RIL_TEXTLINE, tesseract::RIL_WORD) && it->Next(tesseract::RIL_WORD));
        lines.push_back(line);
    } while (it->Next(tesseract::RIL_TEXTLINE));
    return lines;
}

std::string entry(const std::string &text, const Line &line, const cv::Mat &image) {
    char numbers[128];
    snprintf(numbers, sizeof numbers, "|%.3f %.4f %.4f %.4f %.4f", line.confidence,
             line.left / static_cast<float>(image.cols), line.top / static_cast<float>(image.rows),
             line.right / static_cast<float>(image.cols), line.bottom / static_cast<float>(image.rows));
    return text + numbers;
}

// A run starts afresh: a stop asked for before it aborts only the run that was going on then.
jobjectArray cardResult(JNIEnv *env, jobject thiz, ZapOcr *ocr, const cv::Mat &image, jintArray counts) {
    ocr->stopped = false;
    env->CallVoidMethod(thiz, onProgressValues, 10, 0, 0, image.cols, image.rows);
    std::vector<Line> lines = readLines(ocr, image);
    static const std::regex email("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    static const std::regex phone("\\+?[0-9][0-9 ()./-]{5,}[0-9]");
    std::vector<std::string> names, emails, phones;
    const Line *name = nullptr;
    for (const Line &line : lines) {
        std::smatch found;
        if (std::regex_search(line.text, found, email)) {
            emails.push_back(entry(found.str(), line, image));
        } else if (count(line.text, isdigit) >= 7 && std::regex_search(line.text, found, phone)) {
            phones.push_back(entry(found.str(), line, image));
        } else if (count(line.text, isalpha) >= 3 && count(line.text, isdigit) == 0
                   && (!name || line.size > name->size)) {
            // The full name is the line of letters with the tallest word.
            name = &line;
        }
    }
    if (name) names.push_back(entry(name->text, *name, image));
    env->CallVoidMethod(thiz, onProgressValues, 100, 0, 0, image.cols, image.rows);
    if (ocr->stopped) return nullptr;

    jint sizes[3] = {static_cast<jint>(names.size()), static_cast<jint>(emails.size()), static_cast<jint>(phones.size())};
    env->SetIntArrayRegion(counts, 0, 3, sizes);
    jobjectArray result = env->NewObjectArray(sizes[0] + sizes[1] + sizes[2], env->FindClass("java/lang/String"), nullptr);
    int i = 0;
    for (auto *group : {&names, &emails, &phones}) {
        for (const std::string &s : *group) {
            jstring value = env->NewStringUTF(s.c_str());
            env->SetObjectArrayElement(result, i++, value);
            env->DeleteLocalRef(value);
        }
    }
    return result;
}

std::string string(JNIEnv *env, jstring s) {
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string value(chars);
    env->ReleaseStringUTFChars(s, chars);
    return value;
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeClassInit(JNIEnv *env, jclass cls) {
    onProgressValues = env->GetMethodID(cls, "onProgressValues", "(IIIII)V");
}

JNIEXPORT jlong JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeConstruct(JNIEnv *, jobject) {
    return reinterpret_cast<jlong>(new ZapOcr());
}

JNIEXPORT void JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeSetDebug(JNIEnv *, jobject, jint, jstring) {
}

// dataPath holds the tessdata folder, as Tesseract 3 took it.
JNIEXPORT jboolean JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeInit(JNIEnv *env, jobject, jlong handle,
                                                                              jstring dataPath, jstring lang) {
    ZapOcr *ocr = of(handle);
    std::string tessdata = string(env, dataPath) + "tessdata";
    ocr->ready = ocr->api.Init(tessdata.c_str(), string(env, lang).c_str()) == 0;
    if (ocr->ready) ocr->api.SetPageSegMode(tesseract::PSM_AUTO);
    ocr->osdReady = ocr->osd.Init(tessdata.c_str(), "osd") == 0;
    if (ocr->osdReady) ocr->osd.SetPageSegMode(tesseract::PSM_OSD_ONLY);
    return ocr->ready;
}

JNIEXPORT jint JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeStop(JNIEnv *, jobject, jlong handle) {
    of(handle)->stopped = true;
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeClear(JNIEnv *, jobject, jlong handle) {
    ZapOcr *ocr = of(handle);
    ocr->api.Clear();
    ocr->stopped = false;
}

JNIEXPORT void JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeEnd(JNIEnv *, jobject, jlong handle) {
    ZapOcr *ocr = of(handle);
    ocr->api.End();
    ocr->osd.End();
    delete ocr;
}

JNIEXPORT jobjectArray JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeGetCvOcrResultForCard(
        JNIEnv *env, jobject thiz, jlong handle, jstring jpgPathname, jint, jintArray counts) {
    ZapOcr *ocr = of(handle);
    if (!ocr->ready) return nullptr;
    return cardResult(env, thiz, ocr, cv::imread(string(env, jpgPathname), cv::IMREAD_COLOR), counts);
}

JNIEXPORT jobjectArray JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeGetCvOcrResultForCardFromMat(
        JNIEnv *env, jobject thiz, jlong handle, jlong mat, jint, jintArray counts) {
    ZapOcr *ocr = of(handle);
    if (!ocr->ready) return nullptr;
    return cardResult(env, thiz, ocr, *reinterpret_cast<cv::Mat *>(mat), counts);
}

JNIEXPORT jint JNICALL Java_com_pelnetro_camlib_ocr_TessHelper_nativeGetOrientation(JNIEnv *, jclass, jlong handle) {
    return of(handle)->orientation;
}

}
