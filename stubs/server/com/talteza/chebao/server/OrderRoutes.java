package com.talteza.chebao.server;

import com.talteza.chebao.server.ShopServer.Fail;
import com.talteza.chebao.server.ShopServer.Raw;
import com.talteza.chebao.server.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Part of the shop server stand-in: the owners' delivery addresses (receivers) and orders.
 * Order statuses: PAY (to pay), DELIVERY, RECEIVE, COMPLETED and CANCELLED.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(final ShopServer s) {
        s.api("GET /receivers", r -> {
            List<ObjectNode> out = receiversOf(s,
                    AccountRoutes.owner(s, "ownerId", r.q("ownerId")).path("ownerId").asLong());
            out.sort(Comparator.comparing(x -> !x.path("isDefault").asBoolean()));
            return ShopServer.arr(out);
        });

        s.api("POST /receivers", r -> {
            ObjectNode receiver = ShopServer.obj("id", s.newId());
            receiver.put("ownerId", AccountRoutes.owner(s, "ownerId", r.b("ownerId")).path("ownerId").asLong());
            fillReceiver(s, receiver, r);
            s.array("receivers").add(receiver);
            keepOneDefault(s, receiver);
            return receiver;
        });

        s.api("PUT /receivers/{id}", r -> {
            ObjectNode receiver = s.byId("receivers", r.pl(0), "地址不存在");
            fillReceiver(s, receiver, r);
            keepOneDefault(s, receiver);
            return receiver;
        });

        s.api("DELETE /receivers/{id}", r -> {
            ObjectNode receiver = s.byId("receivers", r.pl(0), "地址不存在");
            s.remove("receivers", receiver);
            List<ObjectNode> rest = receiversOf(s, receiver.path("ownerId").asLong());
            if (receiver.path("isDefault").asBoolean() && !rest.isEmpty()) {
                rest.get(0).put("isDefault", true);
            }
            return ShopServer.obj("id", r.pl(0));
        });

        // What the order would cost, as the app's OrderConfirmDto.
        s.api("POST /orders/payamount", r -> {
            ObjectNode owner = orderOwner(s, r);
            ObjectNode dto = price(s, items(r), false);
            long ownerId = owner.path("ownerId").asLong();
            for (ObjectNode receiver : receiversOf(s, ownerId)) {
                if (receiver.path("isDefault").asBoolean()) {
                    dto.put("receiver", receiver);
                }
            }
            for (JsonNode car : CarRoutes.carsOf(s, ownerId)) {
                if (!dto.has("modelInfo") || "Y".equals(car.path("defaultCar").asText())) {
                    dto.put("modelInfo", car.path("modelId").asLong());
                    dto.put("modelName", car.path("modelName").asText());
                    dto.put("modelLogo", car.path("logoUrl").asText());
                    dto.put("vin", car.path("vin").asText());
                    dto.put("vinAssetId", car.path("vinAssetId").asLong());
                    dto.put("vinAssetUrl", car.path("vinAssetUrl").asText());
                }
            }
            dto.put("payType", "");
            dto.putArray("vouchers");
            return dto;
        });

        // Places the order, to pay, and answers PaymentInfo.
        s.api("POST /orders", r -> {
            ObjectNode owner = orderOwner(s, r);
            ObjectNode order = price(s, items(r), true);
            order.put("id", s.newId());
            order.put("ownerId", owner.path("ownerId").asLong());
            order.put("createAt", System.currentTimeMillis());
            order.put("status", "PAY");
            order.put("payType", r.b("payType"));
            order.put("memo", r.b("memo"));
            long receiverId = r.bl("receiverId");
            for (ObjectNode receiver : receiversOf(s, owner.path("ownerId").asLong())) {
                if (receiver.path("id").asLong() == receiverId
                        || receiverId == 0 && receiver.path("isDefault").asBoolean()) {
                    order.put("receiver", ShopServer.copy(receiver));
                }
            }
            if (!order.has("receiver")) {
                throw new Fail(400, "请选择收货地址");
            }
            if (!r.b("invoiceTitle").isEmpty()) {
                ObjectNode invoice = order.putObject("invoiceInfo");
                invoice.put("type", r.b("invoiceType"));
                invoice.put("title", r.b("invoiceTitle"));
            }
            number(order);
            s.array("orders").add(order);
            ObjectNode pay = ShopServer.obj("id", order.path("id").asLong());
            for (String key : new String[] { "code", "totalPrice", "netPayInfo" }) {
                pay.put(key, order.get(key));
            }
            return pay;
        });

        s.api("GET /orders/status/{status}/owners/{ownerId}", r ->
                s.page(ordersOf(s, r.p(0), r.pl(1)), r.ql("startIndex")));
        s.api("GET /orders/status/{status}/owners/{ownerId}/count", r ->
                ShopServer.obj("count", ordersOf(s, r.p(0), r.pl(1)).size()));

        s.api("GET /orders/{id}", r -> s.byId("orders", r.pl(0), "订单不存在"));

        s.api("PUT /orders/{id}/status/cancelled", r -> {
            ObjectNode order = s.byId("orders", r.pl(0), "订单不存在");
            if (!"PAY".equals(order.path("status").asText())) {
                throw new Fail(400, "只有待付款的订单可以取消");
            }
            order.put("status", "CANCELLED");
            for (JsonNode item : order.path("goods")) {
                ObjectNode g = s.byId("goods", item.path("goodsId").asLong(), "商品不存在");
                g.put("quantity", g.path("quantity").asInt() + item.path("quantity").asInt());
                g.put("sellQuantity", g.path("sellQuantity").asInt() - item.path("quantity").asInt());
            }
            return order;
        });

        s.api("DELETE /orders/{id}", r -> {
            ObjectNode order = s.byId("orders", r.pl(0), "订单不存在");
            String status = order.path("status").asText();
            if (!"COMPLETED".equals(status) && !"CANCELLED".equals(status)) {
                throw new Fail(400, "只有已完成或已取消的订单可以删除");
            }
            s.remove("orders", order);
            return ShopServer.obj("id", r.pl(0));
        });

        // The address of a page that tells how to return the goods of a delivered order.
        s.api("GET /orders/{id}/rejectinfo", r -> {
            ObjectNode order = s.byId("orders", r.pl(0), "订单不存在");
            String status = order.path("status").asText();
            if ("PAY".equals(status) || "CANCELLED".equals(status)) {
                throw new Fail(400, "该订单不能退换货");
            }
            return new Raw("text/plain", s.base + "/pages/reject-" + order.path("code").asText() + ".html");
        });
    }

    /** Completes the seed: area names of the addresses, and the orders in full from their goods lines. */
    static void seed(ShopServer s) {
        for (ObjectNode receiver : s.list("receivers")) {
            names(s, receiver);
        }
        for (ObjectNode order : s.list("orders")) {
            order.putAll(price(s, order.path("goods"), false));
            order.put("receiver", ShopServer.copy(s.byId("receivers", order.path("receiverId").asLong(), "地址不存在")));
            order.remove("receiverId");
            number(order);
            order.put("memo", "");
        }
    }

    /** The goods lines: "goods", a JSON array of {goodsId, quantity} (or its text, as the app sends it). */
    private static JsonNode items(Req r) throws Exception {
        JsonNode items = r.body == null ? null : r.body.get("goods");
        if (items != null && items.isTextual()) {
            items = ShopServer.JSON.readTree(items.asText());
        }
        if (items == null || !items.isArray() || items.size() == 0) {
            throw new Fail(400, "请选择商品");
        }
        return items;
    }

    /**
     * Prices goods lines from the catalogue: goods as GoodsInfo, sumPrice, fee (free from a sum),
     * promoPrice and totalPrice. With take, checks stock and buyMax and takes the goods from stock.
     */
    private static ObjectNode price(ShopServer s, JsonNode items, boolean take) {
        ObjectNode out = ShopServer.NODES.objectNode();
        ArrayNode lines = out.putArray("goods");
        double sum = 0;
        List<ObjectNode> taken = new ArrayList<>();
        for (JsonNode item : items) {
            ObjectNode g = s.byId("goods", item.path("goodsId").asLong(), "商品不存在");
            int quantity = item.path("quantity").asInt();
            int max = g.path("buyMax").asInt();
            if (quantity < 1) {
                throw new Fail(400, "购买数量不正确");
            }
            if (take && (quantity > g.path("quantity").asInt() || max > 0 && quantity > max)) {
                throw new Fail(400, g.path("name").asText() + " 库存不足或超过限购数量");
            }
            taken.add(g);
            ObjectNode line = lines.addObject();
            line.put("goodsId", g.path("id").asLong());
            line.put("goodsName", g.path("name").asText());
            line.put("goodsCode", g.path("code").asText());
            line.put("previewUrl", g.path("assetUrl").asText());
            line.put("quantity", quantity);
            line.put("goodsPrice", g.path("price").asDouble());
            line.put("subtotal", ShopServer.money(g.path("price").asDouble() * quantity));
            sum += g.path("price").asDouble() * quantity;
        }
        for (int i = 0; take && i < taken.size(); i++) {
            int quantity = lines.get(i).path("quantity").asInt();
            taken.get(i).put("quantity", taken.get(i).path("quantity").asInt() - quantity);
            taken.get(i).put("sellQuantity", taken.get(i).path("sellQuantity").asInt() + quantity);
        }
        JsonNode shipping = s.db.path("shipping");
        double fee = sum >= shipping.path("freeFrom").asDouble() ? 0 : shipping.path("fee").asDouble();
        out.put("sumPrice", ShopServer.money(sum));
        out.put("fee", fee);
        out.put("promoPrice", 0);
        out.put("totalPrice", ShopServer.money(sum + fee));
        return out;
    }

    /** Gives the order its code (CB + date + id) and the payment information for the pay SDK. */
    private static void number(ObjectNode order) {
        String code = String.format("CB%1$tY%1$tm%1$td%2$06d", new Date(order.path("createAt").asLong()),
                order.path("id").asLong());
        order.put("code", code);
        order.put("netPayInfo", "orderCode=" + code + "&amount=" + order.path("totalPrice").asDouble()
                + "&payType=" + order.path("payType").asText());
    }

    /** The owner's orders of a status (ALL for every status), newest first. */
    private static List<ObjectNode> ordersOf(ShopServer s, String status, long ownerId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode order : s.list("orders")) {
            if (order.path("ownerId").asLong() == ownerId
                    && ("ALL".equals(status) || status.equals(order.path("status").asText()))) {
                out.add(order);
            }
        }
        out.sort(Comparator.comparingLong(o -> -o.path("createAt").asLong()));
        return out;
    }

    /** The owner named by the body's ownerId, else the owner that logged in with the token header. */
    private static ObjectNode orderOwner(ShopServer s, Req r) {
        if (!r.b("ownerId").isEmpty()) {
            return AccountRoutes.owner(s, "ownerId", r.b("ownerId"));
        }
        String token = r.headers.getFirst("token");
        ObjectNode owner = AccountRoutes.ownerBy(s, "token", token == null ? "" : token);
        if (owner == null) {
            throw new Fail(400, "请先登录");
        }
        return owner;
    }

    private static List<ObjectNode> receiversOf(ShopServer s, long ownerId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode receiver : s.list("receivers")) {
            if (receiver.path("ownerId").asLong() == ownerId) {
                out.add(receiver);
            }
        }
        return out;
    }

    /** Checks and copies the address form; the area names come from the ids. */
    private static void fillReceiver(ShopServer s, ObjectNode receiver, Req r) {
        if (r.b("name").isEmpty() || r.b("address").isEmpty()) {
            throw new Fail(400, "请填写收货人和详细地址");
        }
        if (!ShopServer.isPhone(r.b("phone"))) {
            throw new Fail(400, "手机号码格式不正确");
        }
        long province = r.bl("provinceId");
        long city = r.bl("cityId");
        long county = r.bl("countyId");
        if (!s.areas.containsKey(county) || s.areas.get(county).path("parentId").asLong() != city
                || s.areas.get(city).path("parentId").asLong() != province) {
            throw new Fail(400, "请选择所在地区");
        }
        receiver.put("name", r.b("name"));
        receiver.put("phone", r.b("phone"));
        receiver.put("address", r.b("address"));
        receiver.put("provinceId", province);
        receiver.put("cityId", city);
        receiver.put("countyId", county);
        receiver.put("isDefault", "true".equals(r.b("isDefault")));
        names(s, receiver);
    }

    private static void names(ShopServer s, ObjectNode receiver) {
        receiver.put("province", s.areaName(receiver.path("provinceId").asLong()));
        receiver.put("city", s.areaName(receiver.path("cityId").asLong()));
        receiver.put("county", s.areaName(receiver.path("countyId").asLong()));
        receiver.put("isLast", false);
    }

    /** An owner's only address is the default; a new default takes the mark from the others. */
    private static void keepOneDefault(ShopServer s, ObjectNode receiver) {
        List<ObjectNode> all = receiversOf(s, receiver.path("ownerId").asLong());
        if (all.size() == 1) {
            receiver.put("isDefault", true);
        }
        for (ObjectNode other : all) {
            if (other != receiver && receiver.path("isDefault").asBoolean()) {
                other.put("isDefault", false);
            }
        }
    }
}
