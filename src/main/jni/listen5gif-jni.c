/*
 * listen5gif-jni: native helpers of listen5.tech.gif.Util.
 */
#include <jni.h>

static int clamp(int v)
{
    return v < 0 ? 0 : (v > 262143 ? 262143 : v);
}

/*
 * Turns an NV21 (YUV420SP) frame into opaque ARGB ints: a full-size Y plane, then one V,U pair
 * per 2x2 block. Fixed point with 10 fraction bits (BT.601, studio range).
 */
JNIEXPORT void JNICALL
Java_listen5_tech_gif_Util_decodeYUV420SP(JNIEnv *env, jclass cls, jintArray rgba,
                                          jbyteArray yuv420sp, jint width, jint height)
{
    jint *out = (*env)->GetIntArrayElements(env, rgba, NULL);
    jbyte *in = (*env)->GetByteArrayElements(env, yuv420sp, NULL);
    const unsigned char *yuv = (const unsigned char *) in;
    int frameSize = width * height;
    int j, i;

    for (j = 0; j < height; j++) {
        const unsigned char *uv = yuv + frameSize + (j >> 1) * width;
        int u = 0, v = 0;
        for (i = 0; i < width; i++) {
            int y = yuv[j * width + i] - 16;
            int y1192, r, g, b;
            if (y < 0)
                y = 0;
            if ((i & 1) == 0) {
                v = uv[i] - 128;
                u = uv[i + 1] - 128;
            }
            y1192 = 1192 * y;
            r = clamp(y1192 + 1634 * v);
            g = clamp(y1192 - 833 * v - 400 * u);
            b = clamp(y1192 + 2066 * u);
            out[j * width + i] = (jint) (0xff000000u | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));
        }
    }

    (*env)->ReleaseByteArrayElements(env, yuv420sp, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, rgba, out, 0);
}
