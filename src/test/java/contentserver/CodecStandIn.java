/*
 * Stand-in for the device's media stack (not part of the product), at the host's level: Robolectric
 * has no H.264 decoder and its media extractor serves only the tracks it is given. This gives it a
 * "video/avc" decoder that passes each sample through as a decoded frame, and for every slice URL
 * of the content server's placeholder fyuses a track whose samples are the slice's raw frames
 * (see ContentServer), one frame per decoder input buffer.
 */
package contentserver;

import android.media.MediaFormat;

import java.io.IOException;
import java.util.Map;

import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

public final class CodecStandIn {

  public static void install(ContentServer server) throws IOException {
    // One 4:2:0 frame: a full luma plane plus two quarter-size chroma planes, so 640x480 gives
    // 460800 bytes.
    int frameBytes = ContentServer.FYUSE_WIDTH * ContentServer.FYUSE_HEIGHT * 3 / 2;
    // Input and output buffers each hold exactly one frame, so the pass-through copy always fits.
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
        new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
    for (Map.Entry<String, byte[]> slice : server.slices().entrySet()) {
      // Keyed by the slice's URL, so a track is served only when that exact URL is opened.
      ShadowMediaExtractor.addTrack(DataSource.toDataSource(slice.getKey()),
          MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
              ContentServer.FYUSE_WIDTH, ContentServer.FYUSE_HEIGHT),
          slice.getValue());
    }
  }
}
