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

/* ---- recording logic, AR engines and the other wrappers of beltevik.vislib and sdk.ar.impl ---- */

#define AR "com/beltevik/sdk/ar/impl/"
#define REC PKG "FyuseRecordingLogic"

static jobject new_object(JNIEnv *env, const char *name) {
  jclass c = (*env)->FindClass(env, name);
  return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}
/* sets the field of the given type ("La/b/C;") to a value of an enum of that type */
static void set_enum(JNIEnv *env, jobject o, const char *field, const char *type, const char *value) {
  char name[256];
  snprintf(name, sizeof(name), "%.*s", (int) strlen(type) - 2, type + 1);
  jclass c = (*env)->FindClass(env, name);
  jobject v = (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, value, type));
  (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, type), v);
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
static char *dup_string(JNIEnv *env, jstring s) {
  if (s == NULL) return NULL;
  const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
  char *copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
  return copy;
}

/* The recording logic counts the frames and motion samples it is given; a recording with frames
   stops with success. Nothing is written. */
typedef struct { jint frames, samples; } Recording;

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
  set_enum(env, result, "status", "L" REC "$ProcessFrameResult$Status;", r && frame ? "SUCCESS" : "FAILURE");
  (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result),
      "frame_dropping_information", "L" PKG "FrameDroppingInformation;"), new_object(env, PKG "FrameDroppingInformation"));
  (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result),
      "convexity", "L" PKG "Convexity;"), new_object(env, PKG "Convexity"));
  return result;
}
static jobject rec_processIMU(JNIEnv *env, jobject self, jobject event) {
  Recording *r = PTR(Recording, get_ptr(env, self));
  jobject result = new_object(env, REC "$ProcessIMUResult");
  jobject rotation = new_object(env, PKG "RotationStatus");
  if (r && event) r->samples++;
  set_enum(env, result, "status", "L" REC "$ProcessIMUResult$Status;", r && event ? "SUCCESS" : "FAILURE");
  set_enum(env, rotation, "direction", "L" PKG "RotationDirection;", "UNSPECIFIED");
  (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result),
      "rotation_status", "L" PKG "RotationStatus;"), rotation);
  return result;
}
static jobject rec_stopRecording(JNIEnv *env, jobject self) {
  Recording *r = PTR(Recording, get_ptr(env, self));
  return enum_value(env, REC "$StopRecordingStatus", r && r->frames > 0 ? "SUCCESS" : "FAILURE");
}

/* Rolling shutter compensation leaves the frame as it is: its grid is the frame's four corners
   (x, y in a triangle strip) and its matrix the identity, written in native order. */
static const jfloat CORNERS[] = {-1, -1, 1, -1, -1, 1, 1, 1};
static const jfloat IDENTITY[] = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

static void put_floats(JNIEnv *env, jobject buffer, const jfloat *values, jlong count) {
  jfloat *to = (*env)->GetDirectBufferAddress(env, buffer);
  jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
  if (to) memcpy(to, values, (size_t) (capacity < count ? capacity : count) * sizeof(jfloat));
}
static jboolean rsc_init(JNIEnv *env, jobject self, jint w, jint h, jdouble rx, jdouble ry) {
  rec_deinitialize(env, self);
  set_ptr(env, self, HANDLE(calloc(1, sizeof(jint))));
  return JNI_TRUE;
}
static void rsc_grid(JNIEnv *env, jobject self, jobject buffer, jdouble time) { put_floats(env, buffer, CORNERS, 8); }
static jint rsc_vertices(JNIEnv *env, jobject self) { return 4; }
static void rsc_mvp(JNIEnv *env, jobject self, jobject buffer) { put_floats(env, buffer, IDENTITY, 16); }

/* The stand-in keeps no motion data. */
static void imu_load(JNIEnv *env, jobject self, jstring path) {}

/* Visual tagging follows nothing: the tag stays where it was seeded, in every frame. */
typedef struct { jboolean loaded, seeded; jint range, frame; jfloat x, y; } Tagging;

static jlong tag_create(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(Tagging))); }
static void tag_delete(JNIEnv *env, jclass c, jlong self) { free(PTR(void, self)); }
static jboolean tag_loadData(JNIEnv *env, jclass c, jlong self, jobject r, jlong fyuse, jstring path, jint w, jint h) {
  return PTR(Tagging, self)->loaded = JNI_TRUE;
}
static jboolean tag_process(JNIEnv *env, jclass c, jlong self, jobject r) {
  return PTR(Tagging, self)->loaded && PTR(Tagging, self)->seeded;
}
static jboolean tag_query(JNIEnv *env, jclass c, jlong self, jobject r, jfloat frame, jfloatArray xs, jfloatArray ys) {
  Tagging *t = PTR(Tagging, self);
  if (!t->seeded) return JNI_FALSE;
  (*env)->SetFloatArrayRegion(env, xs, 0, 1, &t->x);
  (*env)->SetFloatArrayRegion(env, ys, 0, 1, &t->y);
  return JNI_TRUE;
}
static jboolean tag_queryInt(JNIEnv *env, jclass c, jlong self, jobject r, jint frame, jfloatArray xs, jfloatArray ys) {
  return tag_query(env, c, self, r, (jfloat) frame, xs, ys);
}
static void tag_reset(JNIEnv *env, jclass c, jlong self, jobject r) { PTR(Tagging, self)->seeded = JNI_FALSE; }
static void tag_setFrameRange(JNIEnv *env, jclass c, jlong self, jobject r, jint range) { PTR(Tagging, self)->range = range; }
static void tag_setSeed(JNIEnv *env, jclass c, jlong self, jobject r, jint frame, jfloat x, jfloat y) {
  Tagging *t = PTR(Tagging, self);
  t->seeded = JNI_TRUE;
  t->frame = frame;
  t->x = x;
  t->y = y;
}
static void tag_stop(JNIEnv *env, jclass c, jlong self, jobject r) {}

/* Swipe data: three strings, saved as "key=value" lines. */
typedef struct { char *values[3]; } SwipeData;

static jlong swipe_create(JNIEnv *env, jclass c) { return HANDLE(calloc(1, sizeof(SwipeData))); }
static jlong swipe_delete(JNIEnv *env, jclass c, jlong self) {
  for (int i = 0; i < 3; i++) free(PTR(SwipeData, self)->values[i]);
  free(PTR(SwipeData, self));
  return 0;
}
static void swipe_set(JNIEnv *env, jlong self, int i, jstring value) {
  free(PTR(SwipeData, self)->values[i]);
  PTR(SwipeData, self)->values[i] = dup_string(env, value);
}
static jstring swipe_get(JNIEnv *env, jlong self, int i) {
  char *value = PTR(SwipeData, self)->values[i];
  return value ? (*env)->NewStringUTF(env, value) : NULL;
}
static void swipe_setId(JNIEnv *env, jclass c, jlong self, jobject r, jstring v) { swipe_set(env, self, 0, v); }
static jstring swipe_getId(JNIEnv *env, jclass c, jlong self, jobject r) { return swipe_get(env, self, 0); }
static void swipe_setDeviceId(JNIEnv *env, jclass c, jlong self, jobject r, jstring v) { swipe_set(env, self, 1, v); }
static jstring swipe_getDeviceId(JNIEnv *env, jclass c, jlong self, jobject r) { return swipe_get(env, self, 1); }
static void swipe_setType(JNIEnv *env, jclass c, jlong self, jobject r, jstring v) { swipe_set(env, self, 2, v); }
static jstring swipe_getType(JNIEnv *env, jclass c, jlong self, jobject r) { return swipe_get(env, self, 2); }
static jboolean swipe_save(JNIEnv *env, jclass c, jlong self, jobject r, jstring filename) {
  static const char *KEYS[] = {"id", "deviceId", "type"};
  char *name = dup_string(env, filename);
  FILE *file = name ? fopen(name, "w") : NULL;
  free(name);
  if (!file) return JNI_FALSE;
  for (int i = 0; i < 3; i++) {
    fprintf(file, "%s=%s\n", KEYS[i], PTR(SwipeData, self)->values[i] ? PTR(SwipeData, self)->values[i] : "");
  }
  return fclose(file) == 0;
}

/* AR engine factories: an initialized factory is its own pipeline, which detects nothing. The
   GL helper only keeps whether it is initialized. */
typedef struct { jint kind; jboolean initialized; } Factory;

static jlong car_create(JNIEnv *env, jclass c, jstring model_dir) {
  Factory *f = calloc(1, sizeof(Factory));
  f->kind = 1;
  return HANDLE(f);
}
static jlong skeleton_create(JNIEnv *env, jclass c, jstring model_dir, jstring conf, jstring instructions) {
  Factory *f = calloc(1, sizeof(Factory));
  f->kind = 2;
  return HANDLE(f);
}
static void factory_init(JNIEnv *env, jobject self, jlong p) { if (p) PTR(Factory, p)->initialized = JNI_TRUE; }
static jlong factory_pipeline(JNIEnv *env, jclass c, jlong p) { return p && PTR(Factory, p)->initialized ? p : 0; }
static jlong gl_create(JNIEnv *env, jobject self) { return HANDLE(calloc(1, sizeof(jboolean))); }
static void gl_init(JNIEnv *env, jobject self, jlong p) { if (p) *PTR(jboolean, p) = JNI_TRUE; }
static void gl_release(JNIEnv *env, jobject self, jlong p) { if (p) *PTR(jboolean, p) = JNI_FALSE; }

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
static const Figure NO_FACE = {0, JOINTS};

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
static jfloat det_one(JNIEnv *env, jclass c, jlong p, jobject r) { return 1.0f; }
static jfloat det_half(JNIEnv *env, jclass c, jlong p, jobject r) { return 0.5f; }
static jstring det_getLabel(JNIEnv *env, jclass c, jlong p, jobject r) { return (*env)->NewStringUTF(env, "person"); }
static jlong det_getSkeleton(JNIEnv *env, jclass c, jlong p, jobject r) { return HANDLE(&BODY); }
static jdouble det_getTimestamp(JNIEnv *env, jclass c, jlong p, jobject r) { return 0; }
static jboolean det_true(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_TRUE; }
static jboolean det_false(JNIEnv *env, jclass c, jlong p, jobject r) { return JNI_FALSE; }
static jlong det_getFace(JNIEnv *env, jclass c, jlong p, jobject r) { return HANDLE(&NO_FACE); }
static jdouble det_torso2D(JNIEnv *env, jclass c, jlong p, jobject r) { return 0.4; }
static jdouble det_torso3D(JNIEnv *env, jclass c, jlong p, jobject r) { return 0.5; }
static jint det_getFrameIndex(JNIEnv *env, jclass c, jlong p, jobject r) { return 0; }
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
static jdouble joint_confidence(JNIEnv *env, jclass c, jlong p, jobject r) { return 1.0; }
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
static JNINativeMethod rolling_shutter[] = {
  {"init", "(IIDD)Z", (void *) rsc_init},
  {"deinit", "()V", (void *) rec_deinitialize},
  {"isInitialized", "()Z", (void *) rec_isInitialized},
  {"gridVertices", "(Ljava/nio/FloatBuffer;D)V", (void *) rsc_grid},
  {"numberOfGridVertices", "()I", (void *) rsc_vertices},
  {"modelViewProjectionMatrix", "(Ljava/nio/FloatBuffer;)V", (void *) rsc_mvp},
};
static JNINativeMethod imu_data[] = {
  {"jni_loadFromFile", "(Ljava/lang/String;)V", (void *) imu_load},
};
static JNINativeMethod visual_tagging[] = {
  {"create", "()J", (void *) tag_create},
  {"delete", "(J)V", (void *) tag_delete},
  {"loadData", "(JL" PKG "VisualTaggingWrapper;JLjava/lang/String;II)Z", (void *) tag_loadData},
  {"process", "(JL" PKG "VisualTaggingWrapper;)Z", (void *) tag_process},
  {"queryTagLocationForFrame", "(JL" PKG "VisualTaggingWrapper;F[F[F)Z", (void *) tag_query},
  {"queryTagLocationForIntegerFrame", "(JL" PKG "VisualTaggingWrapper;I[F[F)Z", (void *) tag_queryInt},
  {"reset", "(JL" PKG "VisualTaggingWrapper;)V", (void *) tag_reset},
  {"setFrameRange", "(JL" PKG "VisualTaggingWrapper;I)V", (void *) tag_setFrameRange},
  {"setSeedForFrame", "(JL" PKG "VisualTaggingWrapper;IFF)V", (void *) tag_setSeed},
  {"stopProcessing", "(JL" PKG "VisualTaggingWrapper;)V", (void *) tag_stop},
};
static JNINativeMethod swipe_data[] = {
  {"create", "()J", (void *) swipe_create},
  {"delete", "(J)J", (void *) swipe_delete},
  {"setId", "(JL" PKG "SwipeDataWrapper;Ljava/lang/String;)V", (void *) swipe_setId},
  {"getId", "(JL" PKG "SwipeDataWrapper;)Ljava/lang/String;", (void *) swipe_getId},
  {"setDeviceId", "(JL" PKG "SwipeDataWrapper;Ljava/lang/String;)V", (void *) swipe_setDeviceId},
  {"getDeviceId", "(JL" PKG "SwipeDataWrapper;)Ljava/lang/String;", (void *) swipe_getDeviceId},
  {"setType", "(JL" PKG "SwipeDataWrapper;Ljava/lang/String;)V", (void *) swipe_setType},
  {"getType", "(JL" PKG "SwipeDataWrapper;)Ljava/lang/String;", (void *) swipe_getType},
  {"saveToDataFile", "(JL" PKG "SwipeDataWrapper;Ljava/lang/String;)Z", (void *) swipe_save},
};
static JNINativeMethod engine_factory[] = {
  {"deleteNative", "(J)V", (void *) free_ptr},
  {"nativeInit", "(J)V", (void *) factory_init},
  {"getPipelinePtr", "(J)J", (void *) factory_pipeline},
};
static JNINativeMethod car_factory[] = {
  {"createNative", "(Ljava/lang/String;)J", (void *) car_create},
};
static JNINativeMethod skeleton_factory[] = {
  {"createNative", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", (void *) skeleton_create},
};
static JNINativeMethod gl_helper[] = {
  {"createNative", "()J", (void *) gl_create},
  {"deleteNative", "(J)V", (void *) free_ptr},
  {"nativeInitialization", "(J)V", (void *) gl_init},
  {"releaseResources", "(J)V", (void *) gl_release},
};
static JNINativeMethod detection[] = {
  {"delete", "(J)J", (void *) det_delete},
  {"getId", DET "I", (void *) det_getId},
  {"getBBox", DET "[F", (void *) det_getBBox},
  {"getConfidence", DET "F", (void *) det_one},
  {"getCenterX", DET "F", (void *) det_half},
  {"getCenterY", DET "F", (void *) det_half},
  {"getLabel", DET "Ljava/lang/String;", (void *) det_getLabel},
  {"getSkeleton", DET "J", (void *) det_getSkeleton},
  {"getTimestamp", DET "D", (void *) det_getTimestamp},
  {"hasSkeleton", DET "Z", (void *) det_true},
  {"hasFaceLandmarks", DET "Z", (void *) det_false},
  {"getFaceLandmarks", DET "J", (void *) det_getFace},
  {"getTorso2DLength", DET "D", (void *) det_torso2D},
  {"getTorso3DLength", DET "D", (void *) det_torso3D},
  {"getFrameIndex", DET "I", (void *) det_getFrameIndex},
  {"getDetectedPoses", DET "[Ljava/lang/String;", (void *) det_getPoses},
  {"getTorsoOrientation", DET "[D", (void *) det_torsoOrientation},
  {"getHeadOrientation", DET "[D", (void *) det_headOrientation},
  {"getAccurateHeadOrientation", DET "[D", (void *) det_headOrientation},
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
  {"getConfidence", "(JL" AR "SkeletonJointWrapper;)D", (void *) joint_confidence},
  {"getPosition", "(JL" AR "SkeletonJointWrapper;)[D", (void *) joint_position},
};

#define BINDING(name, methods) {name, methods, (int) (sizeof(methods) / sizeof((methods)[0]))}

static const struct { const char *name; JNINativeMethod *methods; int count; } more_bindings[] = {
  BINDING(REC, recording_logic),
  BINDING(PKG "RollingShutterCompensation", rolling_shutter),
  BINDING(PKG "ImuDataWrapper", imu_data),
  BINDING(PKG "VisualTaggingWrapper", visual_tagging),
  BINDING(PKG "SwipeDataWrapper", swipe_data),
  BINDING(AR "AREngineFactory", engine_factory),
  BINDING(AR "ARCarEngineFactory", car_factory),
  BINDING(AR "ARSkeletonEngineFactory", skeleton_factory),
  BINDING(AR "AREngineGLHelper", gl_helper),
  BINDING(AR "DetectionWrapper", detection),
  BINDING(AR "SkeletonWrapper", skeleton),
  BINDING(AR "SkeletonJointWrapper", skeleton_joint),
};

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
  for (int i = 0; i < COUNT(more_bindings); i++) {
    if (!bind(env, more_bindings[i].name, more_bindings[i].methods, more_bindings[i].count)) return JNI_ERR;
  }
  return JNI_VERSION_1_6;
}
