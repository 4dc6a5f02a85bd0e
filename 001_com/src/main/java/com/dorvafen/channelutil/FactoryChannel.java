/*
 * Creates the UC channel with channel id 502, setting Region.isUC before construction, and loads
 * the UC logo drawable as an Image.
 */
package com.dorvafen.channelutil;

import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.Channel;
import com.evrabex.tool.FactoryChannelBase;

import j2ab.android.appstar.uc.R;

import javax.microedition.lcdui.Image;

public class FactoryChannel extends FactoryChannelBase {


	public static Channel getChannelInstance() {
		Region.isUC = true;
		return new ChannelUC(502);
	}


	public static Image createUcLogo() {
		return ImagesUtil.createImage(R.drawable.uc_logo_uc);
	}


}
