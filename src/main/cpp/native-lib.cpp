// native-lib: the simulator's state for both eyes, its presets, the camera frames and the touch
// gestures. Every panel writes its values here and reads them back after a preset is loaded; the
// GL drawing that uses them is the renderer's.
#include <jni.h>

#include <cmath>
#include <fstream>
#include <iomanip>
#include <sstream>
#include <string>
#include <vector>

namespace {

const int GRID_SIZE = 21;           // deformation grid nodes per side, over one eye's half
const int GRID_NODES = GRID_SIZE * GRID_SIZE;
const int SPOT_CREATOR_FILTER = 1;  // panel indices of VRScreen's drawer
const int IMAGE_DISTORTION_FILTER = 3;

struct Spot {
    std::string name;
    int blurSize = 0;
    int blackTransparency = 0;
    // Place and radius in the eye's half of the view, 0..1 across its width and height.
    float x = 0.5f, y = 0.5f, size = 0.1f;
};

struct Eye {
    int enabled = 1;
    int meridians[8] = {0, 0, 0, 0, 0, 0, 0, 0};
    int peripheralBlur = 0, peripheralContrast = 100, peripheralBlack = 0;
    std::vector<Spot> spots;
    int r = 100, g = 100, b = 100;
    int currentMode = 0, deformationRadius = 30, distortionRadius = 30, distortionPower = 1;
    int distortionType = 0, twirlRadius = 30, twirlAngle = 1, twirlType = 0;
    std::vector<float> grid = std::vector<float>(2 * GRID_NODES);  // dx, dy per node
    int refractionBlur = 0;
    int glareContrast = 0, glareThreshold = 0, glareSize = 0;
    int width = 20, height = 20, colorMode = 0, cellType = 0, resolutionBlur = 0, elementSize = 0;
    int treshold = 128, contrast = 128, tracking = 0;
};

// What a preset holds.
struct Settings {
    int fps = 30, symmetry = 0, markup = 0, amslerGrid = 0;
    Eye eye[2];
};

// The per-eye numbers of a preset file, "eye <n> <key> <value>".
const struct { const char* key; int Eye::*field; } EYE_VALUES[] = {
    {"enabled", &Eye::enabled}, {"peripheral_blur", &Eye::peripheralBlur},
    {"peripheral_contrast", &Eye::peripheralContrast}, {"peripheral_black", &Eye::peripheralBlack},
    {"r", &Eye::r}, {"g", &Eye::g}, {"b", &Eye::b},
    {"mode", &Eye::currentMode}, {"deformation_radius", &Eye::deformationRadius},
    {"distortion_radius", &Eye::distortionRadius}, {"distortion_power", &Eye::distortionPower},
    {"distortion_type", &Eye::distortionType}, {"twirl_radius", &Eye::twirlRadius},
    {"twirl_angle", &Eye::twirlAngle}, {"twirl_type", &Eye::twirlType},
    {"refraction_blur", &Eye::refractionBlur}, {"glare_contrast", &Eye::glareContrast},
    {"glare_threshold", &Eye::glareThreshold}, {"glare_size", &Eye::glareSize},
    {"width", &Eye::width}, {"height", &Eye::height}, {"color_mode", &Eye::colorMode},
    {"cell_type", &Eye::cellType}, {"resolution_blur", &Eye::resolutionBlur},
    {"element_size", &Eye::elementSize}, {"treshold", &Eye::treshold},
    {"contrast", &Eye::contrast}, {"tracking", &Eye::tracking},
};
const struct { const char* key; int Settings::*field; } VALUES[] = {
    {"fps", &Settings::fps}, {"symmetry", &Settings::symmetry}, {"markup", &Settings::markup},
    {"amsler_grid", &Settings::amslerGrid},
};

Settings settings;
bool deformationActive[2];
int currentFilter = -1;
jobject assetManager = nullptr;
std::string filesPath;
int previewWidth = 0, previewHeight = 0;
std::vector<jbyte> cameraFrame;

std::string toString(JNIEnv* env, jstring text) {
    const char* chars = env->GetStringUTFChars(text, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(text, chars);
    return result;
}

void write(std::ostream& out, const Settings& s) {
    out << std::setprecision(9);
    for (const auto& value : VALUES) out << value.key << ' ' << s.*value.field << '\n';
    for (int e = 0; e < 2; e++) {
        const Eye& eye = s.eye[e];
        for (const auto& value : EYE_VALUES) out << "eye " << e << ' ' << value.key << ' ' << eye.*value.field << '\n';
        out << "eye " << e << " meridians";
        for (int m : eye.meridians) out << ' ' << m;
        out << '\n';
        for (const Spot& spot : eye.spots) {
            out << "eye " << e << " spot " << spot.blurSize << ' ' << spot.blackTransparency << ' '
                << spot.x << ' ' << spot.y << ' ' << spot.size << ' ' << spot.name << '\n';
        }
        for (int node = 0; node < GRID_NODES; node++) {
            if (eye.grid[2 * node] != 0 || eye.grid[2 * node + 1] != 0)
                out << "eye " << e << " node " << node << ' ' << eye.grid[2 * node] << ' ' << eye.grid[2 * node + 1] << '\n';
        }
    }
}

// Values a preset leaves out keep their defaults; lines that are not understood are skipped.
Settings read(std::istream& in) {
    Settings s;
    std::string line, key;
    while (std::getline(in, line)) {
        std::istringstream words(line);
        words >> key;
        for (const auto& value : VALUES)
            if (key == value.key) words >> s.*value.field;
        int e = -1;
        if (key != "eye" || !(words >> e >> key) || e < 0 || e > 1) continue;
        Eye& eye = s.eye[e];
        for (const auto& value : EYE_VALUES)
            if (key == value.key) words >> eye.*value.field;
        if (key == "meridians") {
            for (int& m : eye.meridians) words >> m;
        } else if (key == "spot") {
            Spot spot;
            if (words >> spot.blurSize >> spot.blackTransparency >> spot.x >> spot.y >> spot.size) {
                words >> std::ws;
                std::getline(words, spot.name);
                eye.spots.push_back(spot);
            }
        } else if (key == "node") {
            int node = -1;
            float dx = 0, dy = 0;
            if (words >> node >> dx >> dy && node >= 0 && node < GRID_NODES) {
                eye.grid[2 * node] = dx;
                eye.grid[2 * node + 1] = dy;
            }
        }
    }
    return s;
}

// Reads an asset through the Java AssetManager; false when it cannot be opened or read.
bool readAsset(JNIEnv* env, const std::string& path, std::string& content) {
    if (assetManager == nullptr) return false;
    jmethodID open = env->GetMethodID(env->GetObjectClass(assetManager), "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject stream = env->CallObjectMethod(assetManager, open, env->NewStringUTF(path.c_str()));
    if (env->ExceptionCheck()) {
        env->ExceptionClear();
        return false;
    }
    jclass streamClass = env->GetObjectClass(stream);
    jmethodID readBytes = env->GetMethodID(streamClass, "read", "([B)I");
    jbyteArray buffer = env->NewByteArray(4096);
    jbyte bytes[4096];
    bool ok = true;
    for (;;) {
        jint count = env->CallIntMethod(stream, readBytes, buffer);
        if (env->ExceptionCheck()) {
            env->ExceptionClear();
            ok = false;
            break;
        }
        if (count < 0) break;
        env->GetByteArrayRegion(buffer, 0, count, bytes);
        content.append(reinterpret_cast<char*>(bytes), count);
    }
    env->CallVoidMethod(stream, env->GetMethodID(streamClass, "close", "()V"));
    if (env->ExceptionCheck()) env->ExceptionClear();
    return ok;
}

void loadAsset(JNIEnv* env, jstring path) {
    std::string content;
    if (readAsset(env, toString(env, path), content)) {
        std::istringstream in(content);
        settings = read(in);
    }
}

// The eye whose half of the view holds a place across the whole view.
int eyeAt(float x) { return x < 0.5f ? 0 : 1; }

// A place across the whole view as a place across the eye's half.
float inEye(float x, int eye) { return (x - 0.5f * eye) * 2; }

// The topmost spot of the eye under the place, or null.
Spot* spotAt(int eye, float x, float y) {
    std::vector<Spot>& spots = settings.eye[eye].spots;
    for (auto spot = spots.rbegin(); spot != spots.rend(); ++spot) {
        if (std::hypot(spot->x - x, spot->y - y) <= spot->size) return &*spot;
    }
    return nullptr;
}

// Pushes the grid nodes within the deformation radius of the place along the drag, the nearer
// ones more.
void pushGrid(Eye& eye, float x, float y, float dx, float dy) {
    float radius = eye.deformationRadius / 100.0f;
    for (int row = 0; row < GRID_SIZE; row++) {
        for (int column = 0; column < GRID_SIZE; column++) {
            float distance = std::hypot(column / (GRID_SIZE - 1.0f) - x, row / (GRID_SIZE - 1.0f) - y);
            if (distance >= radius) continue;
            float weight = 1 - distance / radius;
            eye.grid[2 * (row * GRID_SIZE + column)] += dx * weight;
            eye.grid[2 * (row * GRID_SIZE + column) + 1] += dy * weight;
        }
    }
}

}  // namespace

#define JNI(type, cls, name) extern "C" JNIEXPORT type JNICALL Java_com_sytaFen_SeeMyWorld_##cls##_##name
// A per-eye number that a panel sets and reads back.
#define EYE_INT(cls, setter, getter, field)                                                            \
    JNI(void, cls, setter)(JNIEnv*, jobject, jint eye, jint value) { settings.eye[eye].field = value; } \
    JNI(jint, cls, getter)(JNIEnv*, jobject, jint eye) { return settings.eye[eye].field; }

// VRScreen

JNI(void, VRScreen, CreateObjectNative)(JNIEnv* env, jobject, jobject assets, jstring files_path) {
    if (assetManager != nullptr) env->DeleteGlobalRef(assetManager);
    assetManager = env->NewGlobalRef(assets);
    filesPath = toString(env, files_path);
    settings = Settings();
    deformationActive[0] = deformationActive[1] = false;
    currentFilter = -1;
}

JNI(void, VRScreen, DeleteObjectNative)(JNIEnv* env, jobject) {
    if (assetManager != nullptr) env->DeleteGlobalRef(assetManager);
    assetManager = nullptr;
    settings = Settings();
    cameraFrame.clear();
}

JNI(void, VRScreen, SetCameraPreviewDimsNative)(JNIEnv*, jobject, jint width, jint height) {
    previewWidth = width;
    previewHeight = height;
}

JNI(void, VRScreen, SetCurrentFilter)(JNIEnv*, jobject, jint index) { currentFilter = index; }

JNI(void, VRScreen, readFromFile)(JNIEnv* env, jobject, jstring path, jboolean is_default) {
    if (is_default) {
        loadAsset(env, path);
        return;
    }
    std::ifstream in(toString(env, path));
    if (in) settings = read(in);
}

JNI(void, VRScreen, loadPreset)(JNIEnv* env, jobject, jstring path) { loadAsset(env, path); }

JNI(void, VRScreen, writeToFile)(JNIEnv* env, jobject, jstring path) {
    std::ofstream out(toString(env, path));
    if (out) write(out, settings);
}

// CommonSettings

JNI(jboolean, CommonSettings, getEyeEnabled)(JNIEnv*, jobject, jint eye) { return settings.eye[eye].enabled != 0; }
JNI(void, CommonSettings, setEyeEnable)(JNIEnv*, jobject, jint eye, jboolean enable) { settings.eye[eye].enabled = enable; }
JNI(void, CommonSettings, showMarkup)(JNIEnv*, jobject, jboolean show) { settings.markup = show; }
JNI(jint, CommonSettings, getFps)(JNIEnv*, jobject) { return settings.fps; }
JNI(void, CommonSettings, setFps)(JNIEnv*, jobject, jint fps) { settings.fps = fps; }
JNI(void, CommonSettings, setSummetry)(JNIEnv*, jobject, jint symmetry) { settings.symmetry = symmetry; }

// PeripheralVisionLossFragment

JNI(jint, PeripheralVisionLossFragment, getMeridianValue)(JNIEnv*, jobject, jint eye, jint index) {
    return settings.eye[eye].meridians[index];
}
JNI(void, PeripheralVisionLossFragment, setMeridianValue)(JNIEnv*, jobject, jint eye, jint index, jint value) {
    settings.eye[eye].meridians[index] = value;
}
EYE_INT(PeripheralVisionLossFragment, setBlurSizeValue, getBlurSizeValue, peripheralBlur)
EYE_INT(PeripheralVisionLossFragment, setContrastValue, getContrastValue, peripheralContrast)
EYE_INT(PeripheralVisionLossFragment, setBlackTransparencyValue, getBlackTransparencyValue, peripheralBlack)

// SpotCreatorFragment: spot indices are positions in the eye's list.

JNI(jint, SpotCreatorFragment, getSpotCount)(JNIEnv*, jobject, jint eye) { return settings.eye[eye].spots.size(); }
JNI(jint, SpotCreatorFragment, getBlurSize)(JNIEnv*, jobject, jint eye, jint index) {
    return settings.eye[eye].spots[index].blurSize;
}
JNI(jint, SpotCreatorFragment, getBlackTransparency)(JNIEnv*, jobject, jint eye, jint index) {
    return settings.eye[eye].spots[index].blackTransparency;
}
JNI(jstring, SpotCreatorFragment, getSpotName)(JNIEnv* env, jobject, jint eye, jint index) {
    return env->NewStringUTF(settings.eye[eye].spots[index].name.c_str());
}
JNI(jint, SpotCreatorFragment, addSpot)(JNIEnv* env, jobject, jint eye, jstring name) {
    Spot spot;
    spot.name = toString(env, name);
    settings.eye[eye].spots.push_back(spot);
    return settings.eye[eye].spots.size() - 1;
}
JNI(void, SpotCreatorFragment, setBlurSize)(JNIEnv*, jobject, jint eye, jint index, jint size) {
    settings.eye[eye].spots[index].blurSize = size;
}
JNI(void, SpotCreatorFragment, setBlackTransparency)(JNIEnv*, jobject, jint eye, jint index, jint transparency) {
    settings.eye[eye].spots[index].blackTransparency = transparency;
}
JNI(void, SpotCreatorFragment, changeSpotName)(JNIEnv* env, jobject, jint eye, jint index, jstring name) {
    settings.eye[eye].spots[index].name = toString(env, name);
}
JNI(void, SpotCreatorFragment, deleteSpot)(JNIEnv*, jobject, jint eye, jint index) {
    settings.eye[eye].spots.erase(settings.eye[eye].spots.begin() + index);
}

// RGBFragment

EYE_INT(RGBFragment, setR, getR, r)
EYE_INT(RGBFragment, setG, getG, g)
EYE_INT(RGBFragment, setB, getB, b)

// ImageDistortionFragment

JNI(void, ImageDistortionFragment, activateDeformation)(JNIEnv*, jobject, jint eye, jboolean active) {
    deformationActive[eye] = active;
}
JNI(void, ImageDistortionFragment, showAmslerGrid)(JNIEnv*, jobject, jboolean show) { settings.amslerGrid = show; }
JNI(void, ImageDistortionFragment, resetGrid)(JNIEnv*, jobject, jint eye) {
    settings.eye[eye].grid.assign(2 * GRID_NODES, 0);
}
EYE_INT(ImageDistortionFragment, setDeformationRadius, getDeformationRadius, deformationRadius)
EYE_INT(ImageDistortionFragment, setDistortionRadius, getDistortionRadius, distortionRadius)
EYE_INT(ImageDistortionFragment, setDistortionPower, getDistortionPower, distortionPower)
EYE_INT(ImageDistortionFragment, setTwirlRadius, getTwirlRadius, twirlRadius)
EYE_INT(ImageDistortionFragment, setTwirlAngle, getTwirlAngle, twirlAngle)
EYE_INT(ImageDistortionFragment, setTwirlType, getTwirlType, twirlType)
EYE_INT(ImageDistortionFragment, setDistortionType, getDistortionType, distortionType)
EYE_INT(ImageDistortionFragment, setCurrentMode, getCurrentMode, currentMode)

// RefractionViolationsFragment, GlareFragment

EYE_INT(RefractionViolationsFragment, setRefractionBlur, getRefractionBlur, refractionBlur)
EYE_INT(GlareFragment, setGlareContrast, getGlareContrast, glareContrast)
EYE_INT(GlareFragment, setGlareThreshold, getGlareThreshold, glareThreshold)
EYE_INT(GlareFragment, setGlareSize, getGlareSize, glareSize)

// ResolutionTuneFragment

EYE_INT(ResolutionTuneFragment, setWidth, getWidth, width)
EYE_INT(ResolutionTuneFragment, setHeight, getHeight, height)
EYE_INT(ResolutionTuneFragment, setColorMode, getColorMode, colorMode)
EYE_INT(ResolutionTuneFragment, setCellType, getCellType, cellType)
EYE_INT(ResolutionTuneFragment, setBlurSize, getBlurSize, resolutionBlur)
EYE_INT(ResolutionTuneFragment, setElementSize, getElementSize, elementSize)
EYE_INT(ResolutionTuneFragment, setTreshold, getTreshold, treshold)
EYE_INT(ResolutionTuneFragment, setContrast, getContrast, contrast)
JNI(void, ResolutionTuneFragment, setEnableTracking)(JNIEnv*, jobject, jint eye, jboolean enable) {
    settings.eye[eye].tracking = enable;
}

// The diagonal of the smallest hexagon of cells holding at least cells: side k holds 3k(k-1)+1.
JNI(jint, ResolutionTuneFragment, getHexMatrixSize)(JNIEnv*, jobject, jint cells) {
    int side = 1;
    while (3 * side * (side - 1) + 1 < cells) side++;
    return 2 * side - 1;
}

// CameraClass

JNI(void, CameraClass, SetCameraFrameNative)(JNIEnv* env, jobject, jbyteArray frame) {
    cameraFrame.resize(env->GetArrayLength(frame));
    env->GetByteArrayRegion(frame, 0, cameraFrame.size(), cameraFrame.data());
}

// GestureClass: places are relative to the whole view, the left half showing eye 0.

JNI(void, GestureClass, DragNative)(JNIEnv*, jobject, jfloat fromX, jfloat fromY, jfloat toX, jfloat toY) {
    int eye = eyeAt(fromX);
    fromX = inEye(fromX, eye);
    toX = inEye(toX, eye);
    if (currentFilter == SPOT_CREATOR_FILTER) {
        Spot* spot = spotAt(eye, fromX, fromY);
        if (spot != nullptr) {
            spot->x += toX - fromX;
            spot->y += toY - fromY;
        }
    } else if (currentFilter == IMAGE_DISTORTION_FILTER) {
        for (int e = 0; e < 2; e++) {
            if (deformationActive[e] && settings.eye[e].currentMode == 0)
                pushGrid(settings.eye[e], fromX, fromY, toX - fromX, toY - fromY);
        }
    }
}

JNI(void, GestureClass, PinchNative)(JNIEnv*, jobject, jfloat centerX, jfloat centerY, jfloat scale) {
    int eye = eyeAt(centerX);
    Spot* spot = currentFilter == SPOT_CREATOR_FILTER ? spotAt(eye, inEye(centerX, eye), centerY) : nullptr;
    if (spot != nullptr) spot->size = std::fmin(1.0f, std::fmax(0.01f, spot->size * scale));
}
