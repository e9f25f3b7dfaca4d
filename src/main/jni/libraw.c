/*
 * JNI side of com.lorvino.dcraw.LibRaw: reads the embedded thumbnail of a RAW file with LibRaw
 * and hands it back as JPEG bytes or writes it to a file, optionally with a watermark blended in.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>
#include <libraw/libraw.h>

/* Three bytes a pixel, R, G, B, row by row */
typedef struct {
    int width;
    int height;
    unsigned char *pixels;
} rgb_image;

/* libjpeg's default handler calls exit(); this one jumps back instead */
struct jpeg_error {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
};

static void on_jpeg_error(j_common_ptr info)
{
    longjmp(((struct jpeg_error *) info->err)->jump, 1);
}

static unsigned char *encode_jpeg(const rgb_image *image, int quality, unsigned long *size)
{
    struct jpeg_compress_struct c;
    struct jpeg_error err;
    unsigned char *out = NULL;
    *size = 0;
    c.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = on_jpeg_error;
    if (setjmp(err.jump)) {
        jpeg_destroy_compress(&c);
        free(out);
        return NULL;
    }
    jpeg_create_compress(&c);
    jpeg_mem_dest(&c, &out, size);
    c.image_width = image->width;
    c.image_height = image->height;
    c.input_components = 3;
    c.in_color_space = JCS_RGB;
    jpeg_set_defaults(&c);
    jpeg_set_quality(&c, quality, TRUE);
    jpeg_start_compress(&c, TRUE);
    while (c.next_scanline < c.image_height) {
        JSAMPROW row = image->pixels + (size_t) c.next_scanline * image->width * 3;
        jpeg_write_scanlines(&c, &row, 1);
    }
    jpeg_finish_compress(&c);
    jpeg_destroy_compress(&c);
    return out;
}

static int decode_jpeg(const unsigned char *data, unsigned long size, rgb_image *image)
{
    struct jpeg_decompress_struct d;
    struct jpeg_error err;
    image->pixels = NULL;
    d.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = on_jpeg_error;
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&d);
        free(image->pixels);
        image->pixels = NULL;
        return 0;
    }
    jpeg_create_decompress(&d);
    jpeg_mem_src(&d, data, size);
    jpeg_read_header(&d, TRUE);
    d.out_color_space = JCS_RGB;
    jpeg_start_decompress(&d);
    image->width = d.output_width;
    image->height = d.output_height;
    image->pixels = malloc((size_t) image->width * image->height * 3);
    if (image->pixels == NULL)
        longjmp(err.jump, 1);
    while (d.output_scanline < d.output_height) {
        JSAMPROW row = image->pixels + (size_t) d.output_scanline * image->width * 3;
        jpeg_read_scanlines(&d, &row, 1);
    }
    jpeg_finish_decompress(&d);
    jpeg_destroy_decompress(&d);
    return 1;
}

/*
 * Reads the thumbnail of the file at path. A JPEG thumbnail comes back in *jpeg as stored, a bitmap
 * one as pixels in *image. Returns 0 when LibRaw can't open the file or finds no thumbnail.
 */
static int load_thumb(const char *path, unsigned char **jpeg, unsigned long *jpeg_size, rgb_image *image)
{
    int ok = 0, err = 0;
    *jpeg = NULL;
    image->pixels = NULL;
    libraw_data_t *raw = libraw_init(0);
    if (raw == NULL)
        return 0;
    // unpack_thumb must not run after a failed open
    if (libraw_open_file(raw, path) == LIBRAW_SUCCESS && libraw_unpack_thumb(raw) == LIBRAW_SUCCESS) {
        libraw_processed_image_t *thumb = libraw_dcraw_make_mem_thumb(raw, &err);
        if (thumb != NULL && thumb->type == LIBRAW_IMAGE_JPEG) {
            *jpeg = malloc(thumb->data_size);
            if (*jpeg != NULL) {
                memcpy(*jpeg, thumb->data, thumb->data_size);
                *jpeg_size = thumb->data_size;
                ok = 1;
            }
        } else if (thumb != NULL && thumb->bits == 8 && (thumb->colors == 3 || thumb->colors == 1)) {
            image->width = thumb->width;
            image->height = thumb->height;
            size_t count = (size_t) thumb->width * thumb->height;
            image->pixels = malloc(count * 3);
            if (image->pixels != NULL) {
                for (size_t i = 0; i < count * 3; i++)
                    image->pixels[i] = thumb->colors == 3 ? thumb->data[i] : thumb->data[i / 3];
                ok = 1;
            }
        }
        if (thumb != NULL)
            libraw_dcraw_clear_mem(thumb);
    }
    libraw_close(raw);
    return ok;
}

/* The thumbnail as JPEG bytes: as stored, or a bitmap one encoded at quality */
static unsigned char *thumb_jpeg(JNIEnv *env, jstring jpath, int quality, unsigned long *size)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    unsigned char *jpeg;
    rgb_image image;
    int ok = load_thumb(path, &jpeg, size, &image);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (ok && jpeg == NULL) {
        jpeg = encode_jpeg(&image, quality, size);
        free(image.pixels);
    }
    return jpeg;
}

static jboolean write_file(JNIEnv *env, jstring joutput, const unsigned char *data, unsigned long size)
{
    const char *output = (*env)->GetStringUTFChars(env, joutput, NULL);
    FILE *file = fopen(output, "wb");
    (*env)->ReleaseStringUTFChars(env, joutput, output);
    if (file == NULL)
        return JNI_FALSE;
    int ok = fwrite(data, 1, size, file) == size;
    ok = (fclose(file) == 0) && ok;
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Where the watermark starts on one axis: a near margin from the start, a far one from the end */
static int place(int near, int far, int length, int mark)
{
    if (near != -1)
        return near;
    if (far != -1)
        return length - mark - far;
    return (length - mark) / 2;
}

JNIEXPORT jbyteArray JNICALL
Java_com_lorvino_dcraw_LibRaw_getThumbFile(JNIEnv *env, jclass clazz, jstring path, jobjectArray args,
                                           jint quality, jobject config, jobject format)
{
    unsigned long size;
    unsigned char *jpeg = thumb_jpeg(env, path, quality, &size);
    if (jpeg == NULL)
        return NULL;
    jbyteArray result = (*env)->NewByteArray(env, (jsize) size);
    if (result != NULL)
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) size, (const jbyte *) jpeg);
    free(jpeg);
    return result;
}

JNIEXPORT jboolean JNICALL
Java_com_lorvino_dcraw_LibRaw_writeThumbFile(JNIEnv *env, jclass clazz, jstring path, jint quality,
                                             jobject config, jobject format, jstring output)
{
    unsigned long size;
    unsigned char *jpeg = thumb_jpeg(env, path, quality, &size);
    if (jpeg == NULL)
        return JNI_FALSE;
    jboolean ok = write_file(env, output, jpeg, size);
    free(jpeg);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_lorvino_dcraw_LibRaw_writeThumbFileWatermark(JNIEnv *env, jclass clazz, jstring jpath, jint quality,
                                                      jobject config, jobject format, jstring output,
                                                      jbyteArray watermark, jintArray margins,
                                                      jint wmWidth, jint wmHeight)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    unsigned char *jpeg;
    unsigned long size;
    rgb_image image;
    int ok = load_thumb(path, &jpeg, &size, &image);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (ok && jpeg != NULL) {
        ok = decode_jpeg(jpeg, size, &image);
        free(jpeg);
    }
    if (!ok)
        return JNI_FALSE;

    // margins are top, left, bottom, right
    jint m[4];
    (*env)->GetIntArrayRegion(env, margins, 0, 4, m);
    int x = place(m[1], m[3], image.width, wmWidth);
    int y = place(m[0], m[2], image.height, wmHeight);
    jboolean result = JNI_FALSE;
    if (x >= 0 && y >= 0 && x + wmWidth <= image.width && y + wmHeight <= image.height
            && (*env)->GetArrayLength(env, watermark) >= wmWidth * wmHeight * 4) {
        jbyte *mark = (*env)->GetByteArrayElements(env, watermark, NULL);
        for (int row = 0; row < wmHeight; row++) {
            for (int col = 0; col < wmWidth; col++) {
                const unsigned char *argb = (const unsigned char *) mark + ((size_t) row * wmWidth + col) * 4;
                unsigned char *rgb = image.pixels + ((size_t) (y + row) * image.width + x + col) * 3;
                for (int c = 0; c < 3; c++)
                    rgb[c] = (unsigned char) ((argb[c + 1] * argb[0] + rgb[c] * (255 - argb[0]) + 127) / 255);
            }
        }
        (*env)->ReleaseByteArrayElements(env, watermark, mark, JNI_ABORT);
        jpeg = encode_jpeg(&image, quality, &size);
        if (jpeg != NULL) {
            result = write_file(env, output, jpeg, size);
            free(jpeg);
        }
    }
    free(image.pixels);
    return result;
}
