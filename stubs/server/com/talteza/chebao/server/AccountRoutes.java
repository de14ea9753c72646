/*
 * Registers the account and upload handlers of a ShopServer over its shared in-memory state: the
 * "owners" and "assets" arrays, the smsCodes map and the files map. Handlers reject bad input by
 * throwing Fail with an HTTP status and a message. Registration and password reset need the latest
 * code stored by the SMS route, which useCode spends once. Login, registration and profile changes
 * all answer with userInfo, which adds area names and cars to the owner. The upload chain runs in
 * order: formapi signs a policy, POST /upload checks it and stores the bytes, GET /upload serves
 * them, and POST /assets plus portrait link a stored URL to an owner.
 */
package com.talteza.chebao.server;

import com.talteza.chebao.server.ShopServer.Fail;
import com.talteza.chebao.server.ShopServer.Raw;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Part of the shop server stand-in: tokens, log in, SMS codes, registration, passwords, the owner's
 * profile, and the upload chain (upload policy, upload host, assets, portrait).
 */
final class AccountRoutes {

    /** The profile fields that PUT /owners/{ownerId} may change. */
    private static final String[] PROFILE = { "name", "sex", "phone", "address", "zipCode", "birthday",
            "mail", "provinceId", "cityId", "countyId" };

    private AccountRoutes() {
    }

    static void register(final ShopServer s) {
        s.api("GET /security/token", r -> ShopServer.obj("token", s.newToken()));

        s.api("POST /security/login", r -> {
            // The login "name" is matched against the phone field. An unknown phone and a wrong
            // password give the same 400, and each success stores a fresh token on the owner.
            ObjectNode owner = ownerBy(s, "phone", r.b("name"));
            if (owner == null || !owner.path("pwd").asText().equals(r.b("pwd"))) {
                throw new Fail(400, "用户名或密码错误");
            }
            owner.put("token", s.newToken());
            return userInfo(s, owner);
        });

        s.api("POST /security/sms/{phone}", r -> {
            if (!ShopServer.isPhone(r.p(0))) {
                throw new Fail(400, "手机号码格式不正确");
            }
            // The code is six zero-padded digits, so a random 4217 becomes "004217". A new request
            // overwrites the previous code for that phone, so only the latest one works.
            s.smsCodes.put(r.p(0), String.format("%06d", s.random.nextInt(1000000)));
            ObjectNode answer = ShopServer.obj("phone", r.p(0));
            answer.put("message", "验证码已发送");
            return answer;
        });

        s.api("POST /owners/registry", r -> {
            String phone = r.b("name");
            if (!ShopServer.isPhone(phone)) {
                throw new Fail(400, "手机号码格式不正确");
            }
            // These checks run before useCode, so a bad phone, a taken phone or an empty password
            // leaves the SMS code unspent for a retry.
            if (ownerBy(s, "phone", phone) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            if (r.b("pwd").isEmpty()) {
                throw new Fail(400, "密码不能为空");
            }
            useCode(s, phone, r.b("verifyCode"));
            // Two separate ids are drawn: "id" is what password changes and portraits look up, and
            // "ownerId" is what profile updates use. The chat ids derive from ownerId, so "17"
            // gives "owner17" and "im17".
            ObjectNode owner = ShopServer.obj("id", String.valueOf(s.newId()));
            String ownerId = String.valueOf(s.newId());
            owner.put("ownerId", ownerId);
            owner.put("phone", phone);
            owner.put("pwd", r.b("pwd"));
            owner.put("name", phone);
            owner.put("imId", "owner" + ownerId);
            owner.put("imCode", "im" + ownerId);
            // Every field gets a string default, and the area ids get "0", so later reads and
            // userInfo find each field present.
            for (String key : new String[] { "nickname", "ownerName", "address", "zipCode", "mail", "resUrl" }) {
                owner.put(key, "");
            }
            for (String key : new String[] { "sex", "provinceId", "cityId", "countyId", "birthday" }) {
                owner.put(key, "0");
            }
            owner.put("token", s.newToken());
            s.array("owners").add(owner);
            return userInfo(s, owner);
        });

        s.api("POST /security/resetpwd", r -> {
            ObjectNode owner = ownerBy(s, "phone", r.b("name"));
            if (owner == null) {
                throw new Fail(400, "该手机号未注册");
            }
            if (r.b("pwd").isEmpty()) {
                throw new Fail(400, "密码不能为空");
            }
            // The code is checked last, so an unknown phone or an empty password does not spend
            // it.
            useCode(s, r.b("name"), r.b("verifyCode"));
            owner.put("pwd", r.b("pwd"));
            return ShopServer.obj("message", "密码已重置");
        });

        s.api("POST /security/updatepwd", r -> {
            // The owner is found by the body's internal "id", not by phone. An unknown id gives a
            // 404 before the old password is compared.
            ObjectNode owner = owner(s, "id", r.b("id"));
            if (!owner.path("pwd").asText().equals(r.b("pwd"))) {
                throw new Fail(400, "原密码错误");
            }
            if (r.b("newPwd").isEmpty()) {
                throw new Fail(400, "新密码不能为空");
            }
            owner.put("pwd", r.b("newPwd"));
            return ShopServer.obj("message", "密码已修改");
        });

        s.api("PUT /owners/{ownerId}", r -> {
            ObjectNode owner = owner(s, "ownerId", r.p(0));
            // A phone change must be a valid number and must not belong to another owner. The
            // owner's own current phone passes the check.
            if (r.body != null && r.body.has("phone")) {
                ObjectNode other = ownerBy(s, "phone", r.b("phone"));
                if (!ShopServer.isPhone(r.b("phone")) || other != null && other != owner) {
                    throw new Fail(400, "手机号码不可用");
                }
            }
            // Only PROFILE keys are copied, so this route cannot change the password, token or
            // ids. Keys absent from the body keep their values.
            for (String key : PROFILE) {
                if (r.body != null && r.body.has(key)) {
                    owner.put(key, r.b(key));
                }
            }
            return userInfo(s, owner);
        });

        // Upload policy in the manner of a form-upload host: the policy names the file's path,
        // the signature proves the policy came from here.
        s.api("GET /assets/formapi/{code}", r -> {
            // The code is lowercased into the path, so "Portrait" gives "/portrait/<token>.png".
            // The expiration is the current epoch second plus 1800.
            String key = "/" + r.p(0).toLowerCase() + "/" + s.newToken() + ".png";
            ObjectNode policy = ShopServer.obj("bucket", "chebao");
            policy.put("save-key", key);
            policy.put("expiration", System.currentTimeMillis() / 1000 + 1800);
            // The signature covers this Base64 text, so the client must send the policy back
            // unchanged.
            String encoded = Base64.getEncoder().encodeToString(
                    ShopServer.JSON.writeValueAsBytes(policy));
            ObjectNode answer = ShopServer.obj("baseUrl", s.base + "/upload");
            answer.put("fileUrl", s.base + "/upload" + key);
            answer.put("policy", encoded);
            answer.put("signature", sign(s, encoded));
            return answer;
        });

        s.route("POST /upload", r -> {
            Map<String, byte[]> parts = multipart(r);
            String policy = text(parts.get("policy"));
            // A missing file part or a signature that does not match gives a 401. A missing policy
            // or signature part reads as "".
            if (parts.get("file") == null || !sign(s, policy).equals(text(parts.get("signature")))) {
                throw new Fail(401, "上传签名错误");
            }
            // The storage key is read from the signed policy, not from the client, so the file
            // lands at the path formapi chose. The answer's url is that key without the host.
            JsonNode p = ShopServer.JSON.readTree(Base64.getDecoder().decode(policy));
            s.files.put(p.path("save-key").asText(), parts.get("file"));
            ObjectNode answer = ShopServer.obj("code", "200");
            answer.put("url", p.path("save-key").asText());
            return answer;
        });

        s.route("GET /upload/{*}", r -> {
            // The wildcard holds the path after "/upload/", so the slash is added back to match
            // save-key: GET /upload/portrait/a.png reads "/portrait/a.png".
            byte[] data = s.files.get("/" + r.p(0));
            if (data == null) {
                throw new Fail(404, "文件不存在");
            }
            return new Raw("application/octet-stream", data);
        });

        s.api("POST /assets", r -> {
            if (r.b("url").isEmpty()) {
                throw new Fail(400, "缺少文件地址");
            }
            ObjectNode asset = ShopServer.obj("id", s.newId());
            asset.put("code", r.b("code"));
            asset.put("type", r.b("type"));
            asset.put("url", r.b("url"));
            s.array("assets").add(asset);
            return ShopServer.obj("id", asset.path("id").asLong());
        });

        s.api("POST /accounts/{id}/portrait/{assetId}", r -> {
            ObjectNode owner = owner(s, "id", r.p(0));
            // The asset's stored url becomes the owner's resUrl and is also sent back as plain
            // text.
            String url = s.byId("assets", r.pl(1), "文件不存在").path("url").asText();
            owner.put("resUrl", url);
            return new Raw("text/plain", url);
        });
    }

    /** The owner whose field has this value, or null. */
    static ObjectNode ownerBy(ShopServer s, String field, String value) {
        for (ObjectNode o : s.list("owners")) {
            // An empty value never matches, so a blank login name finds no owner. The first
            // matching owner wins.
            if (!value.isEmpty() && o.path(field).asText().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The owner whose field has this value, or a 404. */
    static ObjectNode owner(ShopServer s, String field, String value) {
        ObjectNode owner = ownerBy(s, field, value);
        if (owner == null) {
            throw new Fail(404, "用户不存在");
        }
        return owner;
    }

    /** The owner as the app's UserInfo: every value a string, ids numeric, and the owner's cars. */
    static ObjectNode userInfo(ShopServer s, ObjectNode owner) {
        // The password is removed from the returned node. Area names are looked up from the
        // owner's numeric area ids.
        ObjectNode u = ShopServer.copy(owner);
        u.remove("pwd");
        u.put("provinceName", s.areaName(owner.path("provinceId").asLong()));
        u.put("cityName", s.areaName(owner.path("cityId").asLong()));
        u.put("countyName", s.areaName(owner.path("countyId").asLong()));
        // Keeps "token" present as "" for owners that have never been given one.
        if (!u.has("token")) {
            u.put("token", "");
        }
        u.put("cars", CarRoutes.carsOf(s, owner.path("ownerId").asLong()));
        return u;
    }

    /** Checks the code last sent to the phone and uses it up. */
    private static void useCode(ShopServer s, String phone, String code) {
        // An empty code is always rejected. A wrong code keeps the stored one, and a right one is
        // removed so it works only once.
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) {
            throw new Fail(400, "验证码错误");
        }
        s.smsCodes.remove(phone);
    }

    private static String sign(ShopServer s, String policy) throws Exception {
        // The signature is the lowercase hex MD5 of the policy, "&" and the db's uploadSecret.
        // "%02x" on each byte yields 32 characters in all.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (policy + "&" + s.db.path("uploadSecret").asText()).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String text(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(ShopServer.Req r) {
        // A missing header becomes the text "null", which fails the multipart check with a 400.
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            throw new Fail(400, "需要multipart表单");
        }
        // Quotes around the boundary are dropped, so boundary="abc" gives the delimiter "--abc".
        // ISO-8859-1 maps each character to one byte for the byte search.
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        List<Integer> marks = new ArrayList<>();
        // Every delimiter position is recorded. The closing "--abc--" also matches and so ends the
        // last part.
        for (int i = indexOf(r.raw, delimiter, 0); i >= 0; i = indexOf(r.raw, delimiter, i + 1)) {
            marks.add(i);
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            // The +2 skips the CRLF after the delimiter, and the -2 drops the CRLF before the next
            // one.
            int start = marks.get(k) + delimiter.length + 2;
            int end = marks.get(k + 1) - 2;
            int headerEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            // A part whose blank line is missing or lies past its end is skipped.
            if (headerEnd < 0 || headerEnd > end) {
                continue;
            }
            String headers = new String(r.raw, start, headerEnd - start, StandardCharsets.UTF_8);
            // The lookbehind stops "filename=" from matching, so `name="file"; filename="a.png"`
            // yields "file". A later part with the same name replaces an earlier one.
            Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                // The max(0, …) keeps the copy length from going negative when a body is shorter
                // than its separator.
                byte[] value = new byte[Math.max(0, end - headerEnd - 4)];
                System.arraycopy(r.raw, headerEnd + 4, value, 0, value.length);
                parts.put(name.group(1), value);
            }
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        // A plain byte-by-byte search that returns -1 when the pattern is absent or longer than
        // the remaining data.
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
