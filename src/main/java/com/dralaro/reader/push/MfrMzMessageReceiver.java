package com.dralaro.reader.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族push回调消息接收
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
