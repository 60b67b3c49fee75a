// Stand-in for the GL renderer of native-lib (MyGLRenderer's callbacks and VRScreen's release of
// GL resources). It is linked into native-lib so that those natives exist, and draws nothing.
#include <jni.h>

#define JNI(type, cls, name) extern "C" JNIEXPORT type JNICALL Java_com_sytaFen_SeeMyWorld_##cls##_##name

JNI(void, MyGLRenderer, SurfaceCreatedNative)(JNIEnv*, jobject) {}
JNI(void, MyGLRenderer, SurfaceChangedNative)(JNIEnv*, jobject, jint, jint) {}
JNI(void, MyGLRenderer, DrawFrameNative)(JNIEnv*, jobject) {}
JNI(void, VRScreen, ReleaseGLResources)(JNIEnv*, jobject) {}
