/*
 * Stores one object, one int and one long, and each interface method reads them differently.
 * writeTo and build treat the int as an index or flag and the long as a position. accept encodes
 * timed cues as one sample and writes it to a transcoding output. invoke adds loaded bytes and
 * load time to a metrics collector's per-session totals.
 */
package app.media;

import codec.CueSerializer;

import common.Assert;
import common.ByteReader;
import common.ListenerEvent;
import common.ValueConsumer;

import subtitle.TimedCues;
import subtitle.TranscodingOutput;

import tree.NodeAction;
import tree.NodeBuilder;
import tree.NodeFactory;
import tree.NodeKey;
import tree.NodeTree;
import tree.NodeWriter;

import java.util.HashMap;
import java.util.List;

import player.source.PeriodKey;

// Callback carrying an object, an int and a long; which interface is called decides their meaning.
public final class ValueCallback2 implements ListenerEvent, NodeAction, NodeBuilder, ValueConsumer {
    public final Object source;
    public final int flags;
    public final long value;

    public ValueCallback2(TranscodingOutput source, long value, int flags) {
        this.source = source;
        this.value = value;
        this.flags = flags;
    }

    public ValueCallback2(EventInfo source, int flags, long value, long totalPlayoutMs) {
        this.source = source;
        this.flags = flags;
        this.value = value;
    }

    public ValueCallback2(int flags, long unchecked, Object config) {
        this.source = config;
        this.flags = flags;
        this.value = unchecked;
    }

    @Override
    public void writeTo(NodeWriter writer, NodeKey periodUid) {
        NodeFactory factory = (NodeFactory) source;
        long position = this.value;
        // The factory builds the node from the period key, the writer and flags, and it is stored
        // at the held position.
        writer.put(factory.create(periodUid, writer, this.flags), position);
    }

    @Override
    public void accept(Object object) {
        TranscodingOutput output = (TranscodingOutput) source;
        TimedCues timedCues = (TimedCues) object;
        Assert.notNull(output.format);
        byte[] encoded = CueSerializer.encode(timedCues.cues, timedCues.durationUs);
        ByteReader buffer = output.buffer;
        // The reusable buffer is reset to the encoded bytes and length before sampleData reads
        // from it.
        buffer.reset(encoded, encoded.length);
        output.delegate.sampleData(encoded.length, buffer);
        long startUs = timedCues.startUs;
        long offsetUs = output.format.offsetUs;
        long timeUs = this.value;
        // At the sentinel start, the format offset must be Long.MAX_VALUE and the time stays as
        // value. Trace with value 1000 and start 200: an offset of Long.MAX_VALUE gives 1200; an
        // offset of 5000 gives 5200, ignoring value.
        if (startUs == -9223372036854775807L) {
            Assert.state(offsetUs == Long.MAX_VALUE);
        } else if (offsetUs == Long.MAX_VALUE) {
            timeUs += startUs;
        } else {
            timeUs = offsetUs + startUs;
        }
        // The lowest flag bit is always set on the written sample.
        output.delegate.sampleMetadata(timeUs, this.flags | 1, encoded.length, 0, null);
    }

    @Override
    public void invoke(Object object) {
        EventInfo info = (EventInfo) source;
        MetricsCollector collector = (MetricsCollector) object;
        HashMap<String, Long> loadTimes = collector.loadTimes;
        HashMap<String, Long> loadedBytes = collector.loadedBytes;
        PeriodKey periodId = info.periodId;
        // Events without a period id are ignored. Otherwise the long is added to the bytes and the
        // int to the time, with missing keys starting at 0 (stored 100 bytes plus value 50 gives
        // 150).
        if (periodId != null) {
            String key = collector.sessions.sessionId(info.timeline, periodId);
            Long bytes = loadedBytes.get(key);
            Long time = loadTimes.get(key);
            loadedBytes.put(key, (bytes == null ? 0L : bytes) + this.value);
            loadTimes.put(key, (time == null ? 0L : time) + this.flags);
        }
    }

    @Override
    public Object build(NodeTree tree, NodeKey key, int index) {
        List list = (List) source;
        int slot = this.flags;
        // A slot of -1 takes both index and position from the tree's cursor. Otherwise flags is
        // the index and value the position; for example, flags 3 and value 500 insert at index 3,
        // position 500.
        return tree.insert(key, list, slot == -1 ? tree.cursor.index() : slot, slot == -1 ? tree.cursor.position() : this.value);
    }
}
