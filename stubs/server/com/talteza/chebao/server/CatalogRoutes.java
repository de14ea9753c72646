package com.talteza.chebao.server;

import com.talteza.chebao.server.ShopServer.Fail;
import com.talteza.chebao.server.ShopServer.Raw;
import com.talteza.chebao.server.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Part of the shop server stand-in: base data (areas, car models), banners, the app version,
 * service points, adviser groups, the goods catalogue and the repair cases.
 */
final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(final ShopServer s) {
        s.api("GET /basedatareses/area", r -> modified(s, r, "area"));
        s.api("GET /basedatareses/model", r -> modified(s, r, "model"));
        s.api("GET /areas/all", r -> s.db.get("areas"));
        s.api("GET /models/all", r -> s.db.get("brands"));

        // The light brand list: styles by name only, their volumes come from /models/volume.
        s.api("GET /models/brand", r -> {
            ArrayNode out = ShopServer.NODES.arrayNode();
            for (ObjectNode brand : s.list("brands")) {
                ObjectNode b = ShopServer.copy(brand);
                ArrayNode styles = b.putArray("styles");
                for (JsonNode style : brand.path("styles")) {
                    styles.addObject().put("name", style.path("name").asText());
                }
                out.add(b);
            }
            return out;
        });

        s.api("GET /models/volume", r -> {
            ArrayNode out = ShopServer.NODES.arrayNode();
            for (JsonNode volume : style(s, r.ql("brand"), r.q("stylename")).path("volumes")) {
                out.addObject().put("name", volume.path("name").asText());
            }
            return out;
        });

        s.api("GET /models/modelyear", r -> {
            for (JsonNode volume : style(s, r.ql("brand"), r.q("style")).path("volumes")) {
                if (volume.path("name").asText().equals(r.q("volume"))) {
                    return volume.path("modelYears");
                }
            }
            throw new Fail(404, "排量不存在");
        });

        s.api("GET /banner/{areaId}", r -> {
            List<ObjectNode> banners = new ArrayList<>();
            for (ObjectNode b : s.list("banners")) {
                if (b.path("areaId").asLong() == r.pl(0)) {
                    banners.add(b);
                }
            }
            banners.sort(Comparator.comparingInt(b -> b.path("position").asInt()));
            return ShopServer.arr(banners);
        });

        s.api("GET /apps/get/{client}", r -> {
            JsonNode app = s.db.path("apps").path(r.p(0));
            if (app.isMissingNode()) {
                throw new Fail(404, "没有该客户端");
            }
            ObjectNode out = ShopServer.obj("version", app.path("version").asText());
            out.put("description", app.path("description").asText());
            out.put("url", s.base + "/download/" + app.path("file").asText());
            return out;
        });

        // The service points of an area (the parent city the app keeps as servicePointId).
        s.api("GET /servicepoints/{id}", r -> {
            List<ObjectNode> points = new ArrayList<>();
            for (ObjectNode p : s.list("servicePoints")) {
                if (p.path("areaId").asLong() == r.pl(0)) {
                    points.add(p);
                }
            }
            return ShopServer.arr(points);
        });

        // The adviser group of the brand; brands without one share the group of brand 0.
        s.api("GET /imgroups/adviser", r -> {
            ObjectNode found = null;
            for (ObjectNode g : s.list("adviserGroups")) {
                long brand = g.path("brandId").asLong();
                if (brand == r.ql("brandId") || brand == 0 && found == null) {
                    found = g;
                }
            }
            if (found == null) {
                throw new Fail(404, "没有顾问群");
            }
            return found;
        });

        s.api("GET /productdirectories/all/tree", r -> s.db.get("directories"));

        s.api("GET /productdirectories/{id}/manufacturers", r -> {
            Set<Long> dirs = directoryAndBelow(s, r.pl(0));
            Set<Long> makers = new HashSet<>();
            for (ObjectNode g : s.list("goods")) {
                if (dirs.contains(g.path("directoryId").asLong())) {
                    makers.add(g.path("manufacturerId").asLong());
                }
            }
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode m : s.list("manufacturers")) {
                if (makers.contains(m.path("id").asLong())) {
                    out.add(m);
                }
            }
            return ShopServer.arr(out);
        });

        s.api("GET /goods/fulltext", r -> {
            if (r.q("keyword").isEmpty()) {
                throw new Fail(400, "请输入关键字");
            }
            return goods(s, r, r.q("keyword"));
        });
        s.api("GET /goods", r -> goods(s, r, ""));
        s.api("GET /goods/{id}", r -> s.byId("goods", r.pl(0), "商品不存在"));

        // Directories with their cases; ?dirId= picks one.
        s.api("GET /casedirs/cases", r -> {
            ArrayNode out = ShopServer.NODES.arrayNode();
            for (ObjectNode dir : s.list("caseDirs")) {
                if (r.ql("dirId") == 0 || r.ql("dirId") == dir.path("id").asLong()) {
                    ObjectNode d = ShopServer.copy(dir);
                    d.put("cases", ShopServer.arr(cases(s, dir.path("id").asLong(), "")));
                    out.add(d);
                }
            }
            return out;
        });

        s.api("GET /cases/search", r -> {
            if (r.q("keyword").isEmpty()) {
                throw new Fail(400, "请输入关键字");
            }
            List<ObjectNode> found = new ArrayList<>();
            for (ObjectNode c : cases(s, 0, r.q("keyword"))) {
                ObjectNode hit = ShopServer.copy(c);
                hit.put("title", c.path("title").asText().replace(r.q("keyword"),
                        "<font color=\"#ff6600\">" + r.q("keyword") + "</font>"));
                found.add(hit);
            }
            return s.page(found, r.ql("startIndex"));
        });

        s.api("GET /cases/{id}/content", r -> {
            ObjectNode c = s.byId("cases", r.pl(0), "案例不存在");
            return new Raw("text/html", "<h3>" + c.path("title").asText() + "</h3>" + c.path("content").asText());
        });
    }

    /** {"modify": "true"} when the data changed after the lastModified the app sends (ms). */
    private static ObjectNode modified(ShopServer s, Req r, String data) {
        long since = r.ql("lastModified");
        return ShopServer.obj("modify", String.valueOf(since < s.db.path("lastModified").path(data).asLong()));
    }

    private static JsonNode style(ShopServer s, long brandId, String name) {
        for (JsonNode style : s.byId("brands", brandId, "品牌不存在").path("styles")) {
            if (style.path("name").asText().equals(name)) {
                return style;
            }
        }
        throw new Fail(404, "车系不存在");
    }

    /** The directory id and the ids of every directory below it. */
    private static Set<Long> directoryAndBelow(ShopServer s, long id) {
        Set<Long> out = new HashSet<>();
        collect(s.db.path("directories"), id, false, out);
        return out;
    }

    private static void collect(JsonNode level, long id, boolean inside, Set<Long> out) {
        for (JsonNode d : level) {
            boolean in = inside || d.path("id").asLong() == id;
            if (in) {
                out.add(d.path("id").asLong());
            }
            collect(d.path("children"), id, in, out);
        }
    }

    /**
     * Goods filtered by modelId (goods without models fit all), areaId (goods of area 0 sell
     * everywhere), productDirectoryId (with sub-directories), manufacturerId and keyword, ordered by
     * priceOrderBy or selledNumOrderBy (asc/desc), paged from startIndex.
     */
    private static ObjectNode goods(ShopServer s, Req r, String keyword) {
        long model = r.ql("modelId");
        long area = s.topArea(r.ql("areaId"));
        Set<Long> dirs = r.ql("productDirectoryId") == 0 ? null : directoryAndBelow(s, r.ql("productDirectoryId"));
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode g : s.list("goods")) {
            boolean fits = model == 0 || g.path("models").size() == 0;
            for (JsonNode m : g.path("models")) {
                fits |= m.asLong() == model;
            }
            long goodsArea = g.path("areaId").asLong();
            String text = g.path("name").asText() + " " + g.path("discription").asText() + " "
                    + g.path("code").asText() + " " + g.path("oemNumber").asText();
            if (fits && (area == 0 || goodsArea == 0 || goodsArea == area)
                    && (dirs == null || dirs.contains(g.path("directoryId").asLong()))
                    && (r.ql("manufacturerId") == 0 || r.ql("manufacturerId") == g.path("manufacturerId").asLong())
                    && text.contains(keyword)) {
                out.add(g);
            }
        }
        String field = r.q("priceOrderBy").isEmpty() ? "sellQuantity" : "price";
        String order = field.equals("price") ? r.q("priceOrderBy") : r.q("selledNumOrderBy");
        if (!order.isEmpty()) {
            Comparator<ObjectNode> by = Comparator.comparingDouble(g -> g.path(field).asDouble());
            out.sort("desc".equalsIgnoreCase(order) ? by.reversed() : by);
        }
        return s.page(out, r.ql("startIndex"));
    }

    /** Cases of a directory (0 = all) whose title or content holds the keyword. */
    private static List<ObjectNode> cases(ShopServer s, long dirId, String keyword) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : s.list("cases")) {
            if ((dirId == 0 || c.path("dirId").asLong() == dirId)
                    && (c.path("title").asText().contains(keyword) || c.path("content").asText().contains(keyword))) {
                out.add(c);
            }
        }
        return out;
    }
}
