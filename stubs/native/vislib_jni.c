/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served). It gives the
 * native methods that the project calls plain values: unit transforms, a frame blender that blends
 * the two frames around a fractional frame by their distance, a display map that maps tilt
 * linearly across the frames, a recording logic that counts frames, and AR factories whose
 * engines detect nothing. No computer vision. The build compiles it with gcc into target/native/libvislib_jni.so; the
 * methods are bound to their Java names in JNI_OnLoad.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define PKG "beltevik/vislib/"
#define PTR(type, p) ((type *) (intptr_t) (p))
#define HANDLE(p) ((jlong) (intptr_t) (p))

/* ---- transforms: a 2x3 affine, row by row ---- */

static void free_ptr(JNIEnv *env, jclass c, jlong self) { free(PTR(void, self)); }

typedef struct { jdouble m[6]; } Affine;

static const Affine UNIT = {{1, 0, 0, 0, 1, 0}};

static jlong affine_new(JNIEnv *env, jclass c) {
  Affine *a = malloc(sizeof(Affine));
  *a = UNIT;
  return HANDLE(a);
}
static jlong to_cv_transform(JNIEnv *env, jclass c, jlong params, jobject r) {
  Affine *a = malloc(sizeof(Affine));
  *a = params ? *PTR(Affine, params) : UNIT;
  return HANDLE(a);
}
static jdoubleArray cv_transform_get(JNIEnv *env, jclass c, jlong self, jobject r) {
  jdoubleArray values = (*env)->NewDoubleArray(env, 6);
  (*env)->SetDoubleArrayRegion(env, values, 0, 6, PTR(Affine, self)->m);
  return values;
}

/* ---- frame blender ---- */

typedef struct {
  jboolean tweens;
  jboolean loop_closed;
  jint start, end;
} Blender;

static jlong blender_new(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(Blender))); }
static void blender_setSizes(JNIEnv *env, jclass c, jlong self, jobject r, jint cw, jint ch, jint w, jint h, jint level) {}
static jboolean blender_setTweeningFile(JNIEnv *env, jclass c, jlong self, jobject r, jstring path,
    jint cw, jint ch, jint w, jint h, jint level) {
  const char *name = (*env)->GetStringUTFChars(env, path, NULL);
  FILE *file = fopen(name, "rb");
  (*env)->ReleaseStringUTFChars(env, path, name);
  PTR(Blender, self)->tweens = file != NULL;
  if (file) fclose(file);
  return PTR(Blender, self)->tweens;
}
static void blender_setIndexingOffset(JNIEnv *env, jclass c, jlong self, jobject r, jint offset) {}
static void blender_setLoopClosed(JNIEnv *env, jclass c, jlong self, jobject r, jboolean closed, jint start, jint end) {
  PTR(Blender, self)->loop_closed = closed;
  PTR(Blender, self)->start = start;
  PTR(Blender, self)->end = end;
}
static jboolean blender_query(JNIEnv *env, jclass c, jlong self, jobject r, jfloat frame,
    jintArray frameA, jfloatArray weightA, jlong transA, jobject ra,
    jintArray frameB, jfloatArray weightB, jlong transB, jobject rb) {
  Blender *b = PTR(Blender, self);
  if (!b->tweens) return JNI_FALSE;
  jint a = (jint) floorf(frame);
  jint next = b->loop_closed && a + 1 > b->end ? b->start : a + 1;
  jfloat wa = 1.0f - (frame - (jfloat) a);
  jfloat wb = 1.0f - wa;
  (*env)->SetIntArrayRegion(env, frameA, 0, 1, &a);
  (*env)->SetFloatArrayRegion(env, weightA, 0, 1, &wa);
  (*env)->SetIntArrayRegion(env, frameB, 0, 1, &next);
  (*env)->SetFloatArrayRegion(env, weightB, 0, 1, &wb);
  if (transA) *PTR(Affine, transA) = UNIT;
  if (transB) *PTR(Affine, transB) = UNIT;
  return JNI_TRUE;
}

/* ---- display map ---- */

typedef struct { jint frames, offset; } DisplayMap;

static jlong map_new(JNIEnv *env, jclass c, jdouble dx, jdouble dy, jdouble curvature, jint frames,
    jint offset, jboolean front, jfloat rotation) {
  DisplayMap *m = malloc(sizeof(DisplayMap));
  DisplayMap values = {frames, offset};
  *m = values;
  return HANDLE(m);
}
static jdouble map_swipe(JNIEnv *env, jclass c, jlong self, jobject r, jdouble offset, jdouble velocity) {
  return offset;
}
static jdouble map_acceleration(JNIEnv *env, jclass c, jlong self, jobject r, jdouble x, jdouble y, jdouble z, jint style) {
  DisplayMap *m = PTR(DisplayMap, self);
  double tilt = atan2(x, sqrt(y * y + z * z)); /* -pi/2 .. pi/2 */
  return m->offset + (tilt / M_PI + 0.5) * (m->frames > 1 ? m->frames - 1 : 0);
}

/* ---- recording logic, AR engines and the other wrappers of beltevik.vislib and sdk.ar.impl ---- */

#define AR "com/beltevik/sdk/ar/impl/"
#define REC PKG "FyuseRecordingLogic"

static jobject new_object(JNIEnv *env, const char *name) {
  jclass c = (*env)->FindClass(env, name);
  return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}
/* sets the object field of the given type ("La/b/C;") */
static void set_object(JNIEnv *env, jobject o, const char *field, const char *type, jobject value) {
  (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, type), value);
}
static jobject enum_value(JNIEnv *env, const char *name, const char *value) {
  char type[256];
  snprintf(type, sizeof(type), "L%s;", name);
  jclass c = (*env)->FindClass(env, name);
  return (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, value, type));
}
/* the "ptr" field where an object keeps its native state */
static jlong get_ptr(JNIEnv *env, jobject self) {
  return (*env)->GetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "ptr", "J"));
}
static void set_ptr(JNIEnv *env, jobject self, jlong p) {
  (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "ptr", "J"), p);
}
/* The recording logic counts the frames it is given; a recording with frames stops with success.
   Nothing is written. */
typedef struct { jint frames; } Recording;

static void rec_deinitialize(JNIEnv *env, jobject self) {
  free(PTR(void, get_ptr(env, self)));
  set_ptr(env, self, 0);
}
static jboolean rec_initialize(JNIEnv *env, jobject self, jobject settings, jobject imu_settings) {
  if (settings == NULL) return JNI_FALSE;
  rec_deinitialize(env, self);
  set_ptr(env, self, HANDLE(calloc(1, sizeof(Recording))));
  return JNI_TRUE;
}
static jboolean rec_isInitialized(JNIEnv *env, jobject self) { return get_ptr(env, self) != 0; }
static jobject rec_processFrame(JNIEnv *env, jobject self, jobject frame) {
  Recording *r = PTR(Recording, get_ptr(env, self));
  jobject result = new_object(env, REC "$ProcessFrameResult");
  if (r && frame) r->frames++;
  set_object(env, result, "status", "L" REC "$ProcessFrameResult$Status;",
      enum_value(env, REC "$ProcessFrameResult$Status", r && frame ? "SUCCESS" : "FAILURE"));
  set_object(env, result, "frame_dropping_information", "L" PKG "FrameDroppingInformation;",
      new_object(env, PKG "FrameDroppingInformation"));
  set_object(env, result, "convexity", "L" PKG "Convexity;", new_object(env, PKG "Convexity"));
  return result;
}
static jobject rec_processIMU(JNIEnv *env, jobject self, jobject event) {
  Recording *r = PTR(Recording, get_ptr(env, self));
  jobject result = new_object(env, REC "$ProcessIMUResult");
  jobject rotation = new_object(env, PKG "RotationStatus");
  set_object(env, result, "status", "L" REC "$ProcessIMUResult$Status;",
      enum_value(env, REC "$ProcessIMUResult$Status", r && event ? "SUCCESS" : "FAILURE"));
  set_object(env, rotation, "direction", "L" PKG "RotationDirection;", enum_value(env, PKG "RotationDirection", "UNSPECIFIED"));
  set_object(env, result, "rotation_status", "L" PKG "RotationStatus;", rotation);
  return result;
}
static jobject rec_stopRecording(JNIEnv *env, jobject self) {
  Recording *r = PTR(Recording, get_ptr(env, self));
  return enum_value(env, REC "$StopRecordingStatus", r && r->frames > 0 ? "SUCCESS" : "FAILURE");
}

/* AR engine factories: a factory is a native handle with nothing in it; its engine detects
   nothing. */
static jlong car_create(JNIEnv *env, jclass c, jstring model_dir) { return HANDLE(calloc(1, 1)); }
static jlong skeleton_create(JNIEnv *env, jclass c, jstring model_dir, jstring conf, jstring instructions) {
  return HANDLE(calloc(1, 1));
}
static void factory_init(JNIEnv *env, jobject self, jlong p) {}

/* Detections: the engine finds nothing, so a detection, whatever its pointer, reads as one standing
   figure with a 20-joint skeleton and no face; its skeleton and joints are static data. */
typedef struct { jdouble position[3]; } Joint;
typedef struct { jint size; const Joint *joints; } Figure;

static const Joint JOINTS[20] = {
  {{-0.1, -0.9, 2}}, {{-0.1, -0.5, 2}}, {{-0.1, -0.1, 2}}, {{0.1, -0.1, 2}}, {{0.1, -0.5, 2}}, {{0.1, -0.9, 2}},
  {{0, -0.1, 2}}, {{0, 0.3, 2}}, {{0, 0.45, 2}}, {{0, 0.6, 2}},
  {{-0.35, -0.1, 2}}, {{-0.3, 0.15, 2}}, {{-0.2, 0.4, 2}}, {{0.2, 0.4, 2}}, {{0.3, 0.15, 2}}, {{0.35, -0.1, 2}},
  {{0.03, 0.63, 2}}, {{-0.03, 0.63, 2}}, {{0.06, 0.6, 2}}, {{-0.06, 0.6, 2}},
};
static const Figure BODY = {20, JOINTS};

static jfloatArray floats(JNIEnv *env, const jfloat *values, jint n) {
  jfloatArray a = (*env)->NewFloatArray(env, n);
  (*env)->SetFloatArrayRegion(env, a, 0, n, values);
  return a;
}
static jdoubleArray doubles(JNIEnv *env, const jdouble *values, jint n) {
  jdoubleArray a = (*env)->NewDoubleArray(env, n);
  (*env)->SetDoubleArrayRegion(env, a, 0, n, values);
  return a;
}
static jlong det_delete(JNIEnv *env, jclass c, jlong p) { return 0; }
static jint det_getId(JNIEnv *env, jclass c, jlong p, jobject r) { return 1; }
static jfloatArray det_getBBox(JNIEnv *env, jclass c, jlong p, jobject r) {
  static const jfloat BOX[] = {0.3f, 0.05f, 0.4f, 0.9f};
  return floats(env, BOX, 4);
}
static jlong det_getSkeleton(JNIEnv *env, jclass c, jlong p, jobject r) { return HANDLE(&BODY); }
static jboolean det_true(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_TRUE; }
static jboolean det_false(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_FALSE; }
static jdouble det_torso2D(JNIEnv *env, jclass c, jlong p, jobject r) { return 0.4; }
static jdouble det_torso3D(JNIEnv *env, jclass c, jlong p, jobject r) { return 0.5; }
static jobjectArray det_getPoses(JNIEnv *env, jclass c, jlong p, jobject r) {
  jobjectArray a = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
  (*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, "standing"));
  return a;
}
static jdoubleArray det_torsoOrientation(JNIEnv *env, jclass c, jlong p, jobject r) {
  static const jdouble NONE[] = {0, 0, 0};
  return doubles(env, NONE, 3);
}
static jdoubleArray det_headOrientation(JNIEnv *env, jclass c, jlong p, jobject r) {
  static const jdouble UPRIGHT[] = {0, 0, 0, 1};
  return doubles(env, UPRIGHT, 4);
}
static void static_delete(JNIEnv *env, jclass c, jlong p) {}
static jint skel_size(JNIEnv *env, jclass c, jlong p, jobject r) { return p ? PTR(Figure, p)->size : 0; }
static jlong skel_get(JNIEnv *env, jclass c, jlong p, jobject r, jint i) {
  Figure *f = PTR(Figure, p);
  if (!f || i < 0 || i >= f->size) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "joint index out of range");
    return 0;
  }
  return HANDLE(&f->joints[i]);
}
static jboolean joint_true(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_TRUE; }
static jboolean joint_false(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_FALSE; }
static jdoubleArray joint_position(JNIEnv *env, jclass c, jlong p, jobject r) { return doubles(env, PTR(Joint, p)->position, 3); }

#define DET "(JL" AR "DetectionWrapper;)"

static JNINativeMethod recording_logic[] = {
  {"initialize", "(L" REC "$Settings;L" REC "$SensorSynchronizationSettings;)Z", (void *) rec_initialize},
  {"deinitialize", "()V", (void *) rec_deinitialize},
  {"isInitialized", "()Z", (void *) rec_isInitialized},
  {"processFrame", "(L" AR "ARAndroidImageSource;)L" REC "$ProcessFrameResult;", (void *) rec_processFrame},
  {"processIMU", "(L" PKG "SensorEvent;)L" REC "$ProcessIMUResult;", (void *) rec_processIMU},
  {"stopRecording", "()L" REC "$StopRecordingStatus;", (void *) rec_stopRecording},
};
static JNINativeMethod engine_factory[] = {
  {"deleteNative", "(J)V", (void *) free_ptr},
  {"nativeInit", "(J)V", (void *) factory_init},
};
static JNINativeMethod car_factory[] = {
  {"createNative", "(Ljava/lang/String;)J", (void *) car_create},
};
static JNINativeMethod skeleton_factory[] = {
  {"createNative", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", (void *) skeleton_create},
};
static JNINativeMethod detection[] = {
  {"delete", "(J)J", (void *) det_delete},
  {"getId", DET "I", (void *) det_getId},
  {"getBBox", DET "[F", (void *) det_getBBox},
  {"getSkeleton", DET "J", (void *) det_getSkeleton},
  {"hasSkeleton", DET "Z", (void *) det_true},
  {"hasFaceLandmarks", DET "Z", (void *) det_false},
  {"getTorso2DLength", DET "D", (void *) det_torso2D},
  {"getTorso3DLength", DET "D", (void *) det_torso3D},
  {"getDetectedPoses", DET "[Ljava/lang/String;", (void *) det_getPoses},
  {"getTorsoOrientation", DET "[D", (void *) det_torsoOrientation},
  {"getHeadOrientation", DET "[D", (void *) det_headOrientation},
};
static JNINativeMethod skeleton[] = {
  {"delete", "(J)V", (void *) static_delete},
  {"size", "(JL" AR "SkeletonWrapper;)I", (void *) skel_size},
  {"get", "(JL" AR "SkeletonWrapper;I)J", (void *) skel_get},
};
static JNINativeMethod skeleton_joint[] = {
  {"delete", "(J)V", (void *) static_delete},
  {"isValid", "(JL" AR "SkeletonJointWrapper;)Z", (void *) joint_true},
  {"isInferred", "(JL" AR "SkeletonJointWrapper;)Z", (void *) joint_false},
  {"hasValidDepth", "(JL" AR "SkeletonJointWrapper;)Z", (void *) joint_true},
  {"getPosition", "(JL" AR "SkeletonJointWrapper;)[D", (void *) joint_position},
};

#define COUNT(a) ((int) (sizeof(a) / sizeof((a)[0])))
#define BINDING(name, methods) {name, methods, COUNT(methods)}

static const struct { const char *name; JNINativeMethod *methods; int count; } more_bindings[] = {
  BINDING(REC, recording_logic),
  BINDING(AR "AREngineFactory", engine_factory),
  BINDING(AR "ARCarEngineFactory", car_factory),
  BINDING(AR "ARSkeletonEngineFactory", skeleton_factory),
  BINDING(AR "DetectionWrapper", detection),
  BINDING(AR "SkeletonWrapper", skeleton),
  BINDING(AR "SkeletonJointWrapper", skeleton_joint),
};

/* ---- binding ---- */

static JNINativeMethod fyuse_wrapper[] = {
  {"new_FrameBlender", "()J", (void *) blender_new},
  {"delete_FrameBlender", "(J)V", (void *) free_ptr},
  {"FrameBlender_setSizes", "(JL" PKG "FrameBlender;IIIII)V", (void *) blender_setSizes},
  {"FrameBlender_setTweeningFileAndSizes", "(JL" PKG "FrameBlender;Ljava/lang/String;IIIII)Z",
      (void *) blender_setTweeningFile},
  {"FrameBlender_setIndexingOffset", "(JL" PKG "FrameBlender;I)V", (void *) blender_setIndexingOffset},
  {"FrameBlender_setLoopClosed", "(JL" PKG "FrameBlender;ZII)V", (void *) blender_setLoopClosed},
  {"FrameBlender_queryBlendingInfoForFrameId",
      "(JL" PKG "FrameBlender;F[I[FJL" PKG "TransformationParameters;[I[FJL" PKG "TransformationParameters;)Z",
      (void *) blender_query},
  {"new_DisplayMapWrapper", "(DDDIIZF)J", (void *) map_new},
  {"delete_DisplayMapWrapper", "(J)V", (void *) free_ptr},
  {"DisplayMapWrapper_getLocationFromSwipe", "(JL" PKG "DisplayMapWrapper;DD)D", (void *) map_swipe},
  {"DisplayMapWrapper_getLocationFromAcceleration", "(JL" PKG "DisplayMapWrapper;DDDI)D", (void *) map_acceleration},
};

static JNINativeMethod transformations[] = {
  {"new_TransformationParameters", "()J", (void *) affine_new},
  {"delete_TransformationParameters", "(J)V", (void *) free_ptr},
  {"TransformUtils_toCVTransform", "(JL" PKG "TransformationParameters;)J", (void *) to_cv_transform},
  {"CVTransform_transform_get", "(JL" PKG "CVTransform;)[D", (void *) cv_transform_get},
  {"delete_CVTransform", "(J)V", (void *) free_ptr},
};

static int bind(JNIEnv *env, const char *name, JNINativeMethod *methods, int count) {
  jclass c = (*env)->FindClass(env, name);
  return c != NULL && (*env)->RegisterNatives(env, c, methods, count) == JNI_OK;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  JNIEnv *env;
  if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK
      || !bind(env, PKG "FyuseWrapperJNI", fyuse_wrapper, COUNT(fyuse_wrapper))
      || !bind(env, PKG "TransformationsWrapperJNI", transformations, COUNT(transformations))) {
    return JNI_ERR;
  }
  for (int i = 0; i < COUNT(more_bindings); i++) {
    if (!bind(env, more_bindings[i].name, more_bindings[i].methods, more_bindings[i].count)) return JNI_ERR;
  }
  return JNI_VERSION_1_6;
}
