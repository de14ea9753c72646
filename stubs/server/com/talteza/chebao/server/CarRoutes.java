package com.talteza.chebao.server;

import com.talteza.chebao.server.ShopServer.Fail;
import com.talteza.chebao.server.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Part of the shop server stand-in: the owners' cars and their check reports.
 */
final class CarRoutes {

    private static final String[] CATEGORIES = { "exception", "repair", "normal" };

    private CarRoutes() {
    }

    static void register(final ShopServer s) {
        s.api("GET /owners/{ownerId}/cars", r -> carsOf(s, owner(s, r.p(0))));

        s.api("POST /owners/{ownerId}/car", r -> {
            ObjectNode car = ShopServer.obj("id", s.newId());
            car.put("ownerId", owner(s, r.p(0)));
            fill(s, car, r);
            s.array("cars").add(car);
            return carInfo(s, car);
        });

        s.api("PUT /owners/cars/{id}", r -> {
            ObjectNode car = s.byId("cars", r.pl(0), "车辆不存在");
            fill(s, car, r);
            return carInfo(s, car);
        });

        s.api("DELETE /owners/cars/{id}", r -> {
            s.remove("cars", s.byId("cars", r.pl(0), "车辆不存在"));
            return ShopServer.obj("id", r.pl(0));
        });

        s.api("GET /owners/cars/{id}/checkreports", r -> {
            ObjectNode car = s.byId("cars", r.pl(0), "车辆不存在");
            ArrayNode out = ShopServer.NODES.arrayNode();
            for (ObjectNode report : reportsOf(s, car.path("id").asLong())) {
                ObjectNode c = ShopServer.copy(report);
                c.remove("items");
                ObjectNode info = carInfo(s, car);
                c.put("carCode", info.path("code").asText());
                c.put("modelId", info.path("modelId").asLong());
                c.put("modelName", info.path("modelName").asText());
                c.put("ownerId", car.path("ownerId").asLong());
                out.add(c);
            }
            return out;
        });

        // The report's items in three categories, in this order: exception, repair, normal.
        s.api("GET /checkreports/{id}/content", r -> {
            ObjectNode report = s.byId("checkReports", r.pl(0), "检测报告不存在");
            ArrayNode out = ShopServer.NODES.arrayNode();
            for (String category : CATEGORIES) {
                List<ObjectNode> items = new ArrayList<>();
                for (ObjectNode item : ShopServer.list(report.path("items"))) {
                    if (item.path("status").asText().equals(category)) {
                        items.add(item);
                    }
                }
                ObjectNode type = ShopServer.obj("name", category);
                type.put("num", items.size());
                type.put("items", ShopServer.arr(items));
                out.add(type);
            }
            return out;
        });
    }

    /** The owner id after checking that the owner exists. */
    private static long owner(ShopServer s, String ownerId) {
        return AccountRoutes.owner(s, "ownerId", ownerId).path("ownerId").asLong();
    }

    /** Checks and copies the car form: modelId, code, vin, vinAssetId, kilo, buyAt, defaultCar. */
    private static void fill(ShopServer s, ObjectNode car, Req r) {
        if (!s.models.containsKey(r.bl("modelId"))) {
            throw new Fail(400, "请选择车型");
        }
        if (r.b("code").isEmpty()) {
            throw new Fail(400, "请输入车牌号");
        }
        if (!r.b("vin").isEmpty() && !r.b("vin").matches("\\w{17}")) {
            throw new Fail(400, "车架号应为17位");
        }
        if (r.bl("vinAssetId") != 0) {
            s.byId("assets", r.bl("vinAssetId"), "车架号图片不存在");
        }
        car.put("modelId", r.bl("modelId"));
        car.put("code", r.b("code"));
        car.put("vin", r.b("vin"));
        // A VIN photo the form leaves out keeps the stored one.
        car.put("vinAssetId", r.b("vinAssetId").isEmpty() ? car.path("vinAssetId").asLong() : r.bl("vinAssetId"));
        car.put("kilo", r.bl("kilo"));
        car.put("buyAt", r.bl("buyAt"));
        car.put("defaultCar", "Y".equals(r.b("defaultCar")) ? "Y" : "N");
        if ("Y".equals(r.b("defaultCar"))) {
            for (ObjectNode other : s.list("cars")) {
                if (other != car && other.path("ownerId").asLong() == car.path("ownerId").asLong()) {
                    other.put("defaultCar", "N");
                }
            }
        }
    }

    static ArrayNode carsOf(ShopServer s, long ownerId) {
        ArrayNode out = ShopServer.NODES.arrayNode();
        for (ObjectNode car : s.list("cars")) {
            if (car.path("ownerId").asLong() == ownerId) {
                out.add(carInfo(s, car));
            }
        }
        return out;
    }

    /** The car as the app's CarInfo: the model's names, the VIN image and the latest report. */
    static ObjectNode carInfo(ShopServer s, ObjectNode car) {
        ObjectNode c = ShopServer.copy(car);
        ObjectNode[] m = s.models.get(car.path("modelId").asLong());
        c.put("brandId", m[0].path("id").asLong());
        c.put("logo", m[0].path("logo").asText());
        c.put("logoUrl", m[0].path("url").asText());
        c.put("style", m[1].path("name").asText());
        c.put("volume", m[2].path("name").asText());
        c.put("year", m[3].path("name").asText());
        c.put("modelName", m[3].path("modelName").asText());
        String vinUrl = "";
        for (ObjectNode asset : s.list("assets")) {
            if (asset.path("id").asLong() == car.path("vinAssetId").asLong()) {
                vinUrl = asset.path("url").asText();
            }
        }
        c.put("vinAssetUrl", vinUrl);
        List<ObjectNode> reports = reportsOf(s, car.path("id").asLong());
        JsonNode last = reports.isEmpty() ? null : reports.get(0);
        c.put("lastCheckReportId", last == null ? 0 : last.path("id").asLong());
        c.put("lastCheckReportName", last == null ? "" : last.path("name").asText());
        c.put("lastCheckReportDate", last == null ? 0 : last.path("checkAt").asLong());
        return c;
    }

    /** The car's check reports, newest first. */
    private static List<ObjectNode> reportsOf(ShopServer s, long carId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode report : s.list("checkReports")) {
            if (report.path("carId").asLong() == carId) {
                out.add(report);
            }
        }
        out.sort(Comparator.comparingLong(x -> -x.path("checkAt").asLong()));
        return out;
    }
}
