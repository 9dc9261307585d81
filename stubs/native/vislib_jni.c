/*
 * Stand-in for the native vision library vislib_jni (the maker's, not served). It gives the
 * native methods of beltevik.vislib's JNI classes plain values: vectors and small structs kept
 * in C memory, a frame blender that blends the two frames around a fractional frame by their
 * distance with unit transforms, and a display map that maps tilt linearly across the frames.
 * No computer vision. The build compiles it with gcc into target/native/libvislib_jni.so; the
 * methods are bound to their Java names in JNI_OnLoad.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "beltevik/vislib/"
#define PTR(type, p) ((type *) (intptr_t) (p))
#define HANDLE(p) ((jlong) (intptr_t) (p))

/* ---- vectors: of element pointers, or of ints for IntVec ---- */

typedef struct {
  jlong *items;
  jlong size;
  jlong capacity;
} Vec;

static void vec_grow(Vec *v, jlong n) {
  if (n > v->capacity) {
    v->items = realloc(v->items, (size_t) n * sizeof(jlong));
    v->capacity = n;
  }
}

static int vec_check(JNIEnv *env, Vec *v, jint i) {
  if (i < 0 || i >= v->size) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "vector index out of range");
    return 0;
  }
  return 1;
}

static jlong vec_new0(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(Vec))); }
static jlong vec_new1(JNIEnv *env, jclass c, jlong n) {
  Vec *v = calloc(1, sizeof(Vec));
  vec_grow(v, n);
  if (n > 0) memset(v->items, 0, (size_t) n * sizeof(jlong));
  v->size = n;
  return HANDLE(v);
}
static jlong vec_size(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(Vec, self)->size; }
static jlong vec_capacity(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(Vec, self)->capacity; }
static void vec_reserve(JNIEnv *env, jclass c, jlong self, jobject r, jlong n) { vec_grow(PTR(Vec, self), n); }
static jboolean vec_isEmpty(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(Vec, self)->size == 0; }
static void vec_clear(JNIEnv *env, jclass c, jlong self, jobject r) { PTR(Vec, self)->size = 0; }
static void vec_delete(JNIEnv *env, jclass c, jlong self) {
  free(PTR(Vec, self)->items);
  free(PTR(Vec, self));
}
static void vec_push(Vec *v, jlong x) {
  vec_grow(v, v->size + 1 > 2 * v->capacity ? v->size + 1 : 2 * v->capacity);
  v->items[v->size++] = x;
}
static void vec_add(JNIEnv *env, jclass c, jlong self, jobject r, jlong x, jobject xr) { vec_push(PTR(Vec, self), x); }
static void vec_add3(JNIEnv *env, jclass c, jlong self, jobject r, jlong x) { vec_push(PTR(Vec, self), x); }
static jlong vec_get(JNIEnv *env, jclass c, jlong self, jobject r, jint i) {
  return vec_check(env, PTR(Vec, self), i) ? PTR(Vec, self)->items[i] : 0;
}
static void vec_set(JNIEnv *env, jclass c, jlong self, jobject r, jint i, jlong x, jobject xr) {
  if (vec_check(env, PTR(Vec, self), i)) PTR(Vec, self)->items[i] = x;
}
static void ivec_add(JNIEnv *env, jclass c, jlong self, jobject r, jint x) { vec_push(PTR(Vec, self), x); }
static jint ivec_get(JNIEnv *env, jclass c, jlong self, jobject r, jint i) { return (jint) vec_get(env, c, self, r, i); }
static void ivec_set(JNIEnv *env, jclass c, jlong self, jobject r, jint i, jint x) { vec_set(env, c, self, r, i, x, NULL); }

#define VEC(V, E, ADD_SIG, ADD_FN) \
  {"new_" V "__SWIG_0", "()J", (void *) vec_new0}, \
  {"new_" V "__SWIG_1", "(J)J", (void *) vec_new1}, \
  {V "_size", "(JL" PKG V ";)J", (void *) vec_size}, \
  {V "_capacity", "(JL" PKG V ";)J", (void *) vec_capacity}, \
  {V "_reserve", "(JL" PKG V ";J)V", (void *) vec_reserve}, \
  {V "_isEmpty", "(JL" PKG V ";)Z", (void *) vec_isEmpty}, \
  {V "_clear", "(JL" PKG V ";)V", (void *) vec_clear}, \
  {V "_add", ADD_SIG, (void *) ADD_FN}, \
  {V "_get", "(JL" PKG V ";I)J", (void *) vec_get}, \
  {V "_set", "(JL" PKG V ";IJL" PKG E ";)V", (void *) vec_set}, \
  {"delete_" V, "(J)V", (void *) vec_delete}
#define PTR_VEC(V, E) VEC(V, E, "(JL" PKG V ";JL" PKG E ";)V", vec_add)

/* ---- IntPair, OffsetUV, VisualizationMeshStorage ---- */

typedef struct { jint first, second; } IntPair;

static jlong pair_new0(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(IntPair))); }
static jlong pair_new1(JNIEnv *env, jclass c, jint first, jint second) {
  IntPair *p = malloc(sizeof(IntPair));
  p->first = first;
  p->second = second;
  return HANDLE(p);
}
static jlong pair_new2(JNIEnv *env, jclass c, jlong other, jobject r) {
  return pair_new1(env, c, PTR(IntPair, other)->first, PTR(IntPair, other)->second);
}
static void pair_first_set(JNIEnv *env, jclass c, jlong self, jobject r, jint v) { PTR(IntPair, self)->first = v; }
static jint pair_first_get(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(IntPair, self)->first; }
static void pair_second_set(JNIEnv *env, jclass c, jlong self, jobject r, jint v) { PTR(IntPair, self)->second = v; }
static jint pair_second_get(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(IntPair, self)->second; }
static void free_ptr(JNIEnv *env, jclass c, jlong self) { free(PTR(void, self)); }

typedef struct { jfloat u, v; } OffsetUV;

static jlong uv_new(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(OffsetUV))); }
static void uv_u_set(JNIEnv *env, jclass c, jlong self, jobject r, jfloat v) { PTR(OffsetUV, self)->u = v; }
static jfloat uv_u_get(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(OffsetUV, self)->u; }
static void uv_v_set(JNIEnv *env, jclass c, jlong self, jobject r, jfloat v) { PTR(OffsetUV, self)->v = v; }
static jfloat uv_v_get(JNIEnv *env, jclass c, jlong self, jobject r) { return PTR(OffsetUV, self)->v; }

typedef struct { Vec frames; } MeshStorage;

static jlong mesh_new(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(MeshStorage))); }
static jlong mesh_frames_get(JNIEnv *env, jclass c, jlong self, jobject r) { return HANDLE(&PTR(MeshStorage, self)->frames); }
static void mesh_frames_set(JNIEnv *env, jclass c, jlong self, jobject r, jlong frames, jobject fr) {
  Vec *to = &PTR(MeshStorage, self)->frames;
  Vec *from = PTR(Vec, frames);
  to->size = 0;
  vec_grow(to, from->size);
  if (from->size > 0) memcpy(to->items, from->items, (size_t) from->size * sizeof(jlong));
  to->size = from->size;
}
static void mesh_delete(JNIEnv *env, jclass c, jlong self) {
  free(PTR(MeshStorage, self)->frames.items);
  free(PTR(MeshStorage, self));
}

/* ---- transforms: a 2x3 affine, row by row ---- */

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
  jint sizes[5];
  jboolean tweens;
  jint offset;
  jboolean loop_closed;
  jint start, end;
} Blender;

static jlong blender_new(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(Blender))); }
static void blender_setSizes(JNIEnv *env, jclass c, jlong self, jobject r, jint cw, jint ch, jint w, jint h, jint level) {
  jint sizes[5] = {cw, ch, w, h, level};
  memcpy(PTR(Blender, self)->sizes, sizes, sizeof(sizes));
}
static jboolean blender_setTweeningFile(JNIEnv *env, jclass c, jlong self, jobject r, jstring path,
    jint cw, jint ch, jint w, jint h, jint level) {
  const char *name = (*env)->GetStringUTFChars(env, path, NULL);
  FILE *file = fopen(name, "rb");
  (*env)->ReleaseStringUTFChars(env, path, name);
  blender_setSizes(env, c, self, r, cw, ch, w, h, level);
  PTR(Blender, self)->tweens = file != NULL;
  if (file) fclose(file);
  return PTR(Blender, self)->tweens;
}
static void blender_setIndexingOffset(JNIEnv *env, jclass c, jlong self, jobject r, jint offset) {
  PTR(Blender, self)->offset = offset;
}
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

typedef struct {
  jdouble direction_x, direction_y, curvature;
  jint frames, offset;
  jboolean front_camera;
  jfloat rotation;
} DisplayMap;

static jlong map_new(JNIEnv *env, jclass c, jdouble dx, jdouble dy, jdouble curvature, jint frames,
    jint offset, jboolean front, jfloat rotation) {
  DisplayMap *m = malloc(sizeof(DisplayMap));
  DisplayMap values = {dx, dy, curvature, frames, offset, front, rotation};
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

/* ---- binding ---- */

static JNINativeMethod fyuse_wrapper[] = {
  PTR_VEC("FyuseFrameInformationVec", "FyuseFrameInformation"),
  PTR_VEC("FyuseSliceVec", "FyuseSlice"),
  VEC("TransformationParametersVec", "TransformationParameters",
      "(JL" PKG "TransformationParametersVec;J)V", vec_add3),
  PTR_VEC("VisualizationMeshFrameDataVec", "VisualizationMeshFrameData"),
  {"new_IntPair__SWIG_0", "()J", (void *) pair_new0},
  {"new_IntPair__SWIG_1", "(II)J", (void *) pair_new1},
  {"new_IntPair__SWIG_2", "(JL" PKG "IntPair;)J", (void *) pair_new2},
  {"IntPair_first_set", "(JL" PKG "IntPair;I)V", (void *) pair_first_set},
  {"IntPair_first_get", "(JL" PKG "IntPair;)I", (void *) pair_first_get},
  {"IntPair_second_set", "(JL" PKG "IntPair;I)V", (void *) pair_second_set},
  {"IntPair_second_get", "(JL" PKG "IntPair;)I", (void *) pair_second_get},
  {"delete_IntPair", "(J)V", (void *) free_ptr},
  {"new_VisualizationMeshStorage", "()J", (void *) mesh_new},
  {"VisualizationMeshStorage_frames_get", "(JL" PKG "VisualizationMeshStorage;)J", (void *) mesh_frames_get},
  {"VisualizationMeshStorage_frames_set", "(JL" PKG "VisualizationMeshStorage;JL" PKG "VisualizationMeshFrameDataVec;)V",
      (void *) mesh_frames_set},
  {"delete_VisualizationMeshStorage", "(J)V", (void *) mesh_delete},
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

static JNINativeMethod mesh_rendering[] = {
  {"new_IntVec__SWIG_0", "()J", (void *) vec_new0},
  {"new_IntVec__SWIG_1", "(J)J", (void *) vec_new1},
  {"IntVec_size", "(JL" PKG "IntVec;)J", (void *) vec_size},
  {"IntVec_capacity", "(JL" PKG "IntVec;)J", (void *) vec_capacity},
  {"IntVec_reserve", "(JL" PKG "IntVec;J)V", (void *) vec_reserve},
  {"IntVec_isEmpty", "(JL" PKG "IntVec;)Z", (void *) vec_isEmpty},
  {"IntVec_clear", "(JL" PKG "IntVec;)V", (void *) vec_clear},
  {"IntVec_add", "(JL" PKG "IntVec;I)V", (void *) ivec_add},
  {"IntVec_get", "(JL" PKG "IntVec;I)I", (void *) ivec_get},
  {"IntVec_set", "(JL" PKG "IntVec;II)V", (void *) ivec_set},
  {"delete_IntVec", "(J)V", (void *) vec_delete},
};

static JNINativeMethod transformations[] = {
  {"new_OffsetUV", "()J", (void *) uv_new},
  {"OffsetUV_u_set", "(JL" PKG "OffsetUV;F)V", (void *) uv_u_set},
  {"OffsetUV_u_get", "(JL" PKG "OffsetUV;)F", (void *) uv_u_get},
  {"OffsetUV_v_set", "(JL" PKG "OffsetUV;F)V", (void *) uv_v_set},
  {"OffsetUV_v_get", "(JL" PKG "OffsetUV;)F", (void *) uv_v_get},
  {"delete_OffsetUV", "(J)V", (void *) free_ptr},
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

#define COUNT(a) ((int) (sizeof(a) / sizeof((a)[0])))

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
  JNIEnv *env;
  if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK
      || !bind(env, PKG "FyuseWrapperJNI", fyuse_wrapper, COUNT(fyuse_wrapper))
      || !bind(env, PKG "MeshRenderingJNI", mesh_rendering, COUNT(mesh_rendering))
      || !bind(env, PKG "TransformationsWrapperJNI", transformations, COUNT(transformations))) {
    return JNI_ERR;
  }
  return JNI_VERSION_1_6;
}
