package com.qihoo.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live room's gift endpoints of the SDK server stand-in (game.example/wukong/gift/): the gift
 * list, each player's balance in bananas and peaches (a new player has none), and sending a gift,
 * which takes its price off the sender's balance and is refused when that is short. Gifts and
 * balances are kept in memory; each gift's icon is a solid 8x8 PNG in the gift's colour.
 */
public class GiftEndpoints {
	/** a gift priced in bananas, or, when bananas is 0, in peaches */
	public static class Gift {
		public final String id, name;
		public final int bananas, peaches, color;

		Gift(String id, String name, int bananas, int peaches, int color) {
			this.id = id;
			this.name = name;
			this.bananas = bananas;
			this.peaches = peaches;
			this.color = color;
		}
	}

	public static class Balance {
		public int bananas, peaches;
	}

	/** the gifts by id, in the list's order */
	public final Map<String, Gift> list = new LinkedHashMap<String, Gift>();
	/** the balances by qid */
	public final Map<String, Balance> balances = new HashMap<String, Balance>();

	GiftEndpoints(SdkServer server) {
		for (Gift gift : new Gift[] { new Gift("1", "荧光棒", 0, 1, 0x00C853), new Gift("2", "鲜花", 1, 0, 0xE91E63),
				new Gift("3", "蛋糕", 5, 0, 0xFF9800), new Gift("4", "啤酒", 0, 3, 0xFFEB3B),
				new Gift("5", "跑车", 50, 0, 0x2196F3), new Gift("6", "火箭", 100, 0, 0x9C27B0) }) {
			list.put(gift.id, gift);
		}
		server.on(SdkServer.WUKONG + "gift/list", p -> gifts());
		server.on(SdkServer.WUKONG + "gift/icon", p -> png(list.get(p.get("id")).color));
		server.on(SdkServer.WUKONG + "gift/balance", p -> {
			Balance balance = balance(p.get("qid"));
			return new JSONObject().put("banana", balance.bananas).put("peach", balance.peaches);
		});
		server.on(SdkServer.WUKONG + "gift/send", this::send);
	}

	public synchronized Balance balance(String qid) {
		return balances.computeIfAbsent(qid, q -> new Balance());
	}

	private JSONArray gifts() throws Exception {
		JSONArray array = new JSONArray();
		for (Gift gift : list.values()) {
			array.put(new JSONObject().put("id", gift.id).put("name", gift.name)
					.put("icon", "http://" + SdkServer.WUKONG + "gift/icon?id=" + gift.id)
					.put("banana_price", gift.bananas > 0 ? String.valueOf(gift.bananas) : "").put("peach_count", gift.peaches));
		}
		return array;
	}

	/** a solid 8x8 PNG of the colour */
	static byte[] png(int color) throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, color);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private synchronized String send(Map<String, String> p) {
		Gift gift = list.get(p.get("gift_id"));
		Balance balance = balance(p.get("qid"));
		if (balance.bananas < gift.bananas || balance.peaches < gift.peaches) {
			return SdkServer.envelope(1, "余额不足", null);
		}
		balance.bananas -= gift.bananas;
		balance.peaches -= gift.peaches;
		return SdkServer.envelope(0, "", null);
	}
}
