/*
 * Records 16-bit stereo PCM from the microphone at 44.1 kHz, encodes it to AAC-LC with a
 * MediaCodec encoder on a background thread, and writes each encoded frame to a file behind a
 * 7-byte ADTS header. start creates and launches one EncoderThread, and stop clears its running
 * flag and drops the reference. Inside the thread, run calls prepare once, then loops reading PCM
 * chunks into encodeChunk. encodeChunk feeds each chunk to the codec and drains every ready output
 * frame through writeAdtsHeader. Once the loop ends, run closes the file and releases the codec
 * and recorder.
 */
package app.audio.aac;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

//audio-encoder
public class AacRecorder {
    public EncoderThread worker;
    /**
     * Scratch array for one ADTS packet, reused by encodeChunk and grown only when a packet is
     * larger; it lives on the outer recorder, so it outlasts each thread.
     */
    public byte[]                   buffer;

    public void start(String output) {
        // Only one thread runs at a time, so a second start while recording is ignored.
        if (null != worker) return;
        worker = new EncoderThread(output);
        // The flag is set before the thread starts so that run's loop sees true on its first
        // check.
        worker.setRunning(true);
        try {
            worker.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        if (null == worker) return;
        // The thread is not joined; it exits after its current read and encode, then closes the
        // file in run's finally block.
        worker.setRunning(false);
        worker = null;
    }

    public class EncoderThread extends Thread {
        public String mimeType    = "audio/mp4a-latm";
        public int    channelCount = 2;
        public int    sampleRate   = 44100;
        public int    bitRate      = 64000;
        public int    aacProfile   = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        public int maxRate   = 10000;

        public String outputPath;
        public FileOutputStream output;
        public MediaCodec.BufferInfo bufferInfo;
        public MediaCodec codec;

        public byte[] pcmBuffer;
        public int    audioFormat   = AudioFormat.ENCODING_PCM_16BIT;
        public int    channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        public int    readSize = 2048;
        /**
         * 2048 bytes of 16-bit stereo PCM is 512 sample frames, about 11.6 ms at 44.1 kHz.
         */
        public final int    frameSize = 2048;
        public AudioRecord recorder;

        public boolean running;

        public final void setRunning(boolean ok) {
            this.running = ok;
        }

        public EncoderThread(String output) {
            this.outputPath = output;
        }


        public final void writeAdtsHeader(byte[] header, int packetLen) {
            // 写入 7 字节的 ADTS 头
            int profile = 2; // AAC LC(Low Complexity)
            int freqIdx = 4; // 44.1Khz
            int chanCfg = 2; // CPE(Channel Element);  1: 1 channel: front-center
            header[0] = (byte) 0xFF;
            header[1] = (byte) 0xF9; // can also be 0xF1, which means MPEG-4,
            // With profile 2, index 4 and config 2, this byte is 64 + 16 + 0 = 0x50; these fixed
            // values must change together with the thread's sampleRate and channel fields.
            header[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
            // The 13-bit length, header included, is split into 2 bits here, 8 in byte 4 and 3 in
            // byte 5; for packetLen 400, bytes 3 to 5 become 0x80, 0x32 and 0x1F.
            header[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
            header[4] = (byte) ((packetLen & 0x7FF) >> 3);
            header[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
            header[6] = (byte) 0xFC;
            // packetLen是AAC帧经过编码后数据长度的总长度，可以由MediaCodec.BufferInfo的size和ADTS Header的字节数相加算得，也就是BufferInfo的size加7.
            // 这个Header算是最外层，所以这里的ACC帧的内容应该是MediaCodec.BufferInfo中的size大小的内容。
        }

        public final void encodeChunk(byte[] chunk) throws IOException {
            int inputBufferIndex = -1;
            //发送裸数据到 编码器
            inputBufferIndex = codec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(inputBufferIndex);
                if (buffer == null) return;
                buffer.clear();
                // The chunk must fit the buffer's capacity, or put throws BufferOverflowException.
                buffer.put(chunk);
                buffer.limit(chunk.length);
                codec.queueInputBuffer(inputBufferIndex, 0, chunk.length, System.nanoTime(), 0);
            }

            //获取编码后数据
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0) {
                // 每次取出的buffer为ByteBuffer类型。宏观上是一个byte[]数组，其每个元素的数据类型是byte
                // 这里ByteBuffer存储的就是编码后的AAC帧
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                if (outputBuffer == null) return;

                // For example, a 393-byte encoded frame gives a 400-byte packet.
                int outPacketSize = bufferInfo.size + 7;

                // This is the outer byte[] field; the input ByteBuffer's scope ended above.
                if (buffer == null || buffer.length < outPacketSize) {
                    buffer = new byte[outPacketSize];
                }

                writeAdtsHeader(buffer, outPacketSize);
                outputBuffer.get(buffer, 7, bufferInfo.size);

                output.write(buffer, 0 , outPacketSize);

                // Releasing returns the slot to the codec, which otherwise runs out of output
                // buffers.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        }

        /**
         * Opens the file, then starts the encoder and the microphone; on failure it returns false
         * and leaves whatever was opened for run's finally block.
         */
        public final boolean prepare() {
            try {
                output = new FileOutputStream(outputPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            try {
                bufferInfo = new MediaCodec.BufferInfo();

                codec = MediaCodec.createEncoderByType(mimeType);

                MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            pcmBuffer = new byte[frameSize];

            //AudioSource.MIC : microphone
            // uncompressed format used to digitise audio signals at a high sample rate
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // The record buffer is twice the platform minimum, leaving room between reads.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize * 2);
            recorder.startRecording();

            return true;
        }

        public final void release() {
            if (null != codec) {
                codec.stop();
                codec.release();
            }
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        }

        @Override
        public void run() {
            // Clearing the flag skips the loop, while the finally block still cleans up.
            if (!prepare()) {
                running = false;

            }

            try {
                while (running) {
                    int num = recorder.read(pcmBuffer, 0, frameSize);

                    // Only the bytes read are encoded; an error code (below 0) encodes nothing.
                    try {
                        // A short read is copied to exactly num bytes, because encodeChunk queues
                        // the whole array.
                        if (num > 0) encodeChunk(num == frameSize ? pcmBuffer : Arrays.copyOf(pcmBuffer, num));
                    } catch (IOException e) {
                        // A write failure is printed and recording continues.
                        e.printStackTrace();
                    }
                }
            } finally {
                // Whatever ends the loop, the file, codec and recorder are let go.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                release();
            }
        }
    }
}
