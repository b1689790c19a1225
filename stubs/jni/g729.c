/*
 * Stand-in for the app's missing native codec libg729.so: the JNI side of com.seldaria.audio.vocoder.G729, handing
 * each 10 ms frame (80 samples of 16-bit little-endian PCM, 160 bytes) to Debian's libbcg729 (G.729 Annex A).
 * An encoded frame is 11 bytes: the 10-byte G.729 bit stream, then one byte left 0.
 * Only the two members that G729.kt calls are written; one encoder and one decoder channel live for the process
 * (G729.shared serialises the calls). Built by scripts/jni.sh.
 */
#include <jni.h>
#include <stdint.h>
#include <bcg729/encoder.h>
#include <bcg729/decoder.h>

#define SAMPLES 80
#define BITSTREAM 10

static bcg729EncoderChannelContextStruct *encoder;
static bcg729DecoderChannelContextStruct *decoder;

JNIEXPORT jbyteArray JNICALL Java_com_seldaria_audio_vocoder_G729_encodeAndBitpackFrame(
        JNIEnv *env, jobject self, jbyteArray bytes, jbyteArray temp, jbyteArray bitpack) {
    jbyte pcm[2 * SAMPLES];
    int16_t samples[SAMPLES];
    uint8_t stream[BITSTREAM + 1] = {0};
    uint8_t length = 0;
    (*env)->GetByteArrayRegion(env, bytes, 0, 2 * SAMPLES, pcm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    for (int i = 0; i < SAMPLES; i++)
        samples[i] = (int16_t) ((uint8_t) pcm[2 * i] | ((uint8_t) pcm[2 * i + 1] << 8));
    if (!encoder) encoder = initBcg729EncoderChannel(0);
    bcg729Encoder(encoder, samples, stream, &length);
    (*env)->SetByteArrayRegion(env, bitpack, 0, BITSTREAM + 1, (const jbyte *) stream);
    return bitpack;
}

JNIEXPORT jbyteArray JNICALL Java_com_seldaria_audio_vocoder_G729_decodeBitpackFrame(
        JNIEnv *env, jobject self, jbyteArray frame, jshortArray temp, jbyteArray output) {
    jbyte stream[BITSTREAM];
    int16_t samples[SAMPLES];
    jbyte pcm[2 * SAMPLES];
    (*env)->GetByteArrayRegion(env, frame, 0, BITSTREAM, stream);
    if ((*env)->ExceptionCheck(env)) return NULL;
    if (!decoder) decoder = initBcg729DecoderChannel();
    bcg729Decoder(decoder, (const uint8_t *) stream, BITSTREAM, 0, 0, 0, samples);
    for (int i = 0; i < SAMPLES; i++) {
        pcm[2 * i] = (jbyte) (samples[i] & 0xFF);
        pcm[2 * i + 1] = (jbyte) ((samples[i] >> 8) & 0xFF);
    }
    (*env)->SetByteArrayRegion(env, output, 0, 2 * SAMPLES, pcm);
    return output;
}
