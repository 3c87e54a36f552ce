package com.mivinex.lvban.common.tcpt.net;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.ar;

/**
 * TODO 管道工厂类
 * 
 * 
 */
public final class ChannelPipelineFactory implements com.mivinex.lvban.common.tcpt.net.ChannelPipelineFactory {

    private org.jboss.netty.c.a.a.a decoder /** 严格格式解码器 */
    = null;

    private ar handler /** 实际的队包处理器 */
    = null;

    private org.jboss.netty.c.a.b.a encoder /** 严格格式编码器 */
    = null;

    public ChannelPipelineFactory(ar handler, org.jboss.netty.c.a.a.a decoder, org.jboss.netty.c.a.b.a encoder) {
        this.decoder = decoder;
        this.handler = handler;
        this.encoder = encoder;
    }

    /**
     * Every pipeline returned shares the same decoder, encoder and handler instances given to the
     * constructor. They are passed in this order, under the names decoder, encoder and handler.
     */
    @Override
    public final ChannelPipeline getPipeline() {
        final ChannelPipeline pipeline = new DefaultChannelPipeline();
        pipeline.a("decoder", this.decoder);
        pipeline.a("encoder", this.encoder);
        pipeline.a("handler", this.handler);
        return pipeline;
    }
}
