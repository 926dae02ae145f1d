/*
 * Loads a list of pay points from an XML file and answers lookups over it. load reads the text
 * through readFile, which tries the app's private files first and falls back to a bundled asset of
 * the same name. It keeps that text for getRawXml and pull-parses it: each feeinfo element becomes
 * a FeeInfo in feeInfos, and any other element whose next event is text is stored in values under
 * its tag name. The lookups only scan feeInfos, so they find nothing before load has run, and a
 * second load appends to the same list and map.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FeeInfoParser
{
	/**
	 * One pay point. A field missing from its XML element keeps its default: id null, price 0,
	 * code and desc empty, giftCoinPercent 0.
	 */
	public static class FeeInfo
	{
		String id;
		int price;
		String code = "";
		String desc = "";

		float giftCoinPercent = 0.f;

		public String getCode()
		{
			return code;
		}

		public String getDesc()
		{
			return desc;
		}

		public String getId()
		{
			return id;
		}

		/**
		 * Built by plain concatenation. ID is written without quotes and giftPercent as a quoted
		 * string, so id "3" and price 600, with the rest at their defaults, give
		 * {"ID":3,"price":600,"code":"","desc":"","giftPercent":"0.0"}.
		 */
		public String toJson()
		{
			return "{\"ID\":" + id + ",\"price\":" + price + ",\"code\":\"" + code + "\",\"desc\":\"" + desc + "\",\"giftPercent\":\"" + giftCoinPercent
					+ "\"" + "}";
		}

		public int getPrice()
		{
			return price;
		}

		public void setCode(String code)
		{
			this.code = code;
		}

		public void setDesc(String desc)
		{
			this.desc = desc;
		}

		public void setGiftCoinPercent(float giftCoinPercent)
		{
			this.giftCoinPercent = giftCoinPercent;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public void setPrice(int price)
		{
			this.price = price;
		}
	}

	HashMap<String, String> values = new HashMap<String, String>();
	List<FeeInfo> feeInfos = new ArrayList<FeeInfo>();
	String rawXml = null;

	/**
	 * Decodes with the platform default charset. Any IOException on the private-file path, a
	 * missing file included, sends it to the asset fallback, and null comes back only when both
	 * paths fail.
	 */
	private String readFile(Context context, String fileName) {
		String content = null;

		try {
			FileInputStream fileIn = context.openFileInput(fileName);
			byte[] buffer = new byte[fileIn.available()];
			fileIn.read(buffer);
			fileIn.close();
			content = new String(buffer);
		} catch (IOException e) {
			AssetManager assetManager = context.getAssets();

			try {
				InputStream is = assetManager.open(fileName);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				content = new String(buffer);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return content;
	}

	public String getRawXml()
	{
		return rawXml;
	}

	/**
	 * Returns the first entry whose id matches. paycode must not be null, because equals is called
	 * on it.
	 */
	public FeeInfo findFeeInfo(String paycode)
	{
		for (FeeInfo feeinfo : feeInfos)
		{
			if (feeinfo == null)
				continue;
			if (paycode.equals(feeinfo.getId()))
				return feeinfo;
		}
		return null;
	}

	public FeeInfo findFeeInfo(String paycode, int price)
	{
		for (FeeInfo feeinfo : feeInfos)
		{
			if (feeinfo == null)
				continue;
			if (paycode.equals(feeinfo.getId()) && feeinfo.getPrice() == price)
				return feeinfo;
		}
		return null;
	}

	public List<FeeInfo> getFeeInfos()
	{
		return this.feeInfos;
	}

	/**
	 * Returns null rather than an empty list when nothing matches; the list is created on the
	 * first hit.
	 */
	public List<FeeInfo> getFeeInfosById(String paycode)
	{
		List<FeeInfo> tmpFeeInfos = null;
		for (FeeInfo feeinfo : feeInfos)
		{
			if (feeinfo == null)
				continue;
			if (paycode.equals(feeinfo.getId()))
			{
				if (tmpFeeInfos == null)
					tmpFeeInfos = new ArrayList<FeeInfo>();
				tmpFeeInfos.add(feeinfo);
			}
		}
		return tmpFeeInfos;
	}

	public int getFeeInfoCount()
	{
		return feeInfos.size();
	}

	/**
	 * No exception leaves this method. A non-numeric price, for example, is logged and ends the
	 * parse, and the entries added before it stay in the list.
	 */
	public void load(Context context, String fileName)
	{
		try
		{
			int eventType;
			XmlPullParser xmlPullParser = Xml.newPullParser();

			String content = readFile(context, fileName);
			if (content == null)
				return;
			rawXml = content;
			xmlPullParser.setInput(new StringReader(content));
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// fi is declared inside the loop, so each feeinfo element starts with no entry.
				// The entry is created on the first child that has text, so an element with no
				// text children adds nothing.
				FeeInfo fi = null;
				String name;
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					String preName = xmlPullParser.getName();
					// Advancing here leaves the parser on the next event. The continue at the
					// bottom then dispatches that event again instead of calling next.
					eventType = xmlPullParser.next();
					if ("data".equals(preName))
					{
						// data 节点只包含子节点，继续解析
					}
					else if ("feeinfo".equals(preName))
					{
						for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next())
						{
							if (eventType == XmlPullParser.START_TAG)
							{
								name = xmlPullParser.getName();
								// One extra next per child tag. When that event is text, it fills
								// the matching field and the for-update moves past it; unknown tag
								// names are ignored.
								if (xmlPullParser.next() == XmlPullParser.TEXT)
								{
									String text = xmlPullParser.getText();
									if (text == null)
										continue;
									text = text.trim();
									if (fi == null)
										fi = new FeeInfo();
									if ("ID".equals(name))
										fi.setId(text);
									else if ("price".equals(name))
										fi.setPrice(Integer.parseInt(text));
									else if ("code".equals(name))
										fi.setCode(text);
									else if ("desc".equals(name))
										fi.setDesc(text);
									else if ("giftCoinPercent".equals(name))
										fi.setGiftCoinPercent(Float.parseFloat(text));
								}
							}
							else if (eventType == XmlPullParser.END_TAG)
							{
								if ("feeinfo".equals(xmlPullParser.getName()))
								{
									if (fi != null)
									{
										feeInfos.add(fi);
									}
									break;
								}
							}
						}
					}
					else if (eventType == XmlPullParser.TEXT)
					{
						String text = xmlPullParser.getText();
						if (text == null)
							continue;
						text = text.trim();
						// Whitespace between a container tag and its first child is stored as an
						// empty string. A later element with the same name overwrites the earlier
						// value.
						values.put(preName, text);
					}

					// the current event has not been handled yet
					continue;
				}

				eventType = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			Log.e("orion", e.toString());
		}
	}
}
