/*
 * Builds a Netty pipeline from one decoder, one encoder and one handler given at construction,
 * adding them in that order under the names decoder, encoder and handler.
 */
package com.mivinex.lvban.common.tcpt.net;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * TODO 管道工厂类
 * 
 * 
 */
public final class ChannelPipelineFactory implements org.jboss.netty.channel.ChannelPipelineFactory {

    private org.jboss.netty.handler.codec.frame.FrameDecoder decoder /** 严格格式解码器 */
    = null;

    private SimpleChannelHandler handler /** 实际的队包处理器 */
    = null;

    private org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder /** 严格格式编码器 */
    = null;

    public ChannelPipelineFactory(SimpleChannelHandler handler, org.jboss.netty.handler.codec.frame.FrameDecoder decoder, org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder) {
        this.decoder = decoder;
        this.handler = handler;
        this.encoder = encoder;
    }

    @Override
    public final ChannelPipeline getPipeline() {
        // Each call makes a new pipeline but puts the same three handler objects in it, so every
        // pipeline from this factory shares them.
        final ChannelPipeline pipeline = new DefaultChannelPipeline();
        pipeline.addLast("decoder", this.decoder);
        pipeline.addLast("encoder", this.encoder);
        pipeline.addLast("handler", this.handler);
        return pipeline;
    }
}
