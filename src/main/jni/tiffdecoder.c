/*
 * JNI side of com.lorvino.dcraw.TiffDecoder: decodes a TIFF file with libtiff into ARGB pixels.
 */
#include <jni.h>
#include <stdint.h>
#include <tiffio.h>

JNIEXPORT jintArray JNICALL
Java_com_lorvino_dcraw_TiffDecoder_getImage(JNIEnv *env, jclass clazz, jstring filename, jintArray buff)
{
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    TIFF *tif = TIFFOpen(path, "r");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (tif == NULL)
        return NULL;

    uint32_t width = 0, height = 0;
    TIFFGetField(tif, TIFFTAG_IMAGEWIDTH, &width);
    TIFFGetField(tif, TIFFTAG_IMAGELENGTH, &height);
    size_t count = (size_t) width * height;
    uint32_t *raster = count ? (uint32_t *) _TIFFmalloc(count * sizeof(uint32_t)) : NULL;
    jintArray result = NULL;
    if (raster != NULL && TIFFReadRGBAImageOriented(tif, width, height, raster, ORIENTATION_TOPLEFT, 0)) {
        // libtiff packs red in the low byte, premultiplied by alpha; Android's ARGB wants alpha
        // high, then straight red, green, blue
        for (size_t i = 0; i < count; i++) {
            uint32_t p = raster[i], a = TIFFGetA(p), r = TIFFGetR(p), g = TIFFGetG(p), b = TIFFGetB(p);
            if (a != 0 && a != 255) {
                r = (r * 255 + a / 2) / a;
                g = (g * 255 + a / 2) / a;
                b = (b * 255 + a / 2) / a;
            }
            raster[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        result = (*env)->NewIntArray(env, (jsize) count);
        if (result != NULL) {
            (*env)->SetIntArrayRegion(env, result, 0, (jsize) count, (const jint *) raster);
            jint size[2] = {(jint) width, (jint) height};
            (*env)->SetIntArrayRegion(env, buff, 0, 2, size);
        }
    }
    if (raster != NULL)
        _TIFFfree(raster);
    TIFFClose(tif);
    return result;
}
