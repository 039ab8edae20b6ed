/*
 * Stands in for a sound device on a machine without one: a Java Sound mixer provider whose one
 * mixer offers a 32 kHz, 16-bit, signed, little-endian mono SourceDataLine that writes every byte
 * given to write to the file named by the system property sound.file (default sound.raw). Only
 * what getSourceDataLine, open, start and write need does work; the rest answers plainly.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class FileSoundDevice extends MixerProvider {

	static final AudioFormat FORMAT = new AudioFormat(32000.0F, 16, 1, true, false);
	static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, FORMAT);
	static final Mixer.Info MIXER = new Mixer.Info("File sound device", "stand-in", "writes to sound.file", "1") {};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {MIXER};
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		return info == MIXER ? new Device() : null;
	}

	/* The mixer and its one line. */
	static class Device implements Mixer, SourceDataLine {

		private FileOutputStream out;

		@Override
		public boolean isLineSupported(Line.Info info) {
			return info.matches(LINE);
		}

		@Override
		public Line getLine(Line.Info info) {
			// Every request gets this same line in this stub; a Java Sound mixer throws
			// IllegalArgumentException for a line it does not support.
			return this;
		}

		@Override
		public void open() {
			try {
				out = new FileOutputStream(System.getProperty("sound.file", "sound.raw"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void open(AudioFormat format) {
			open();
		}

		@Override
		public void open(AudioFormat format, int bufferSize) {
			open();
		}

		/**
		 * This stub writes straight to the file and never blocks or checks that length is a whole
		 * number of frames, unlike a real SourceDataLine.
		 */
		@Override
		public int write(byte[] data, int offset, int length) {
			try {
				out.write(data, offset, length);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return length;
		}

		@Override
		public void close() {
			try {
				out.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void start() {}

		@Override
		public Mixer.Info getMixerInfo() {
			return MIXER;
		}

		@Override
		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] {LINE};
		}

		@Override
		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		@Override
		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo();
		}

		@Override
		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return getTargetLineInfo();
		}

		@Override
		public int getMaxLines(Line.Info info) {
			return AudioSystem.NOT_SPECIFIED;
		}

		@Override
		public Line[] getSourceLines() {
			return new Line[0];
		}

		@Override
		public Line[] getTargetLines() {
			return new Line[0];
		}

		@Override
		public void synchronize(Line[] lines, boolean maintainSync) {}

		@Override
		public void unsynchronize(Line[] lines) {}

		@Override
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		@Override
		public Line.Info getLineInfo() {
			return LINE;
		}

		@Override
		public boolean isOpen() {
			return out != null;
		}

		@Override
		public Control[] getControls() {
			return new Control[0];
		}

		@Override
		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		@Override
		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls");
		}

		@Override
		public void addLineListener(LineListener listener) {}

		@Override
		public void removeLineListener(LineListener listener) {}

		@Override
		public void drain() {}

		@Override
		public void flush() {}

		@Override
		public void stop() {}

		/**
		 * This stub reports running as soon as it is open, without start, unlike Java Sound, where
		 * a line runs only after start.
		 */
		@Override
		public boolean isRunning() {
			return isOpen();
		}

		@Override
		public boolean isActive() {
			return isOpen();
		}

		@Override
		public AudioFormat getFormat() {
			return FORMAT;
		}

		@Override
		public int getBufferSize() {
			return 1280;
		}

		@Override
		public int available() {
			return 1280;
		}

		/**
		 * Always 0 in this stub; a real line counts the frames it has played.
		 */
		@Override
		public int getFramePosition() {
			return 0;
		}

		@Override
		public long getLongFramePosition() {
			return 0;
		}

		@Override
		public long getMicrosecondPosition() {
			return 0;
		}

		@Override
		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}
	}
}
