// Stand-in for the ad exchange's bid protocol classes (generated protocol-buffer code that the
// first commit lacks), written from the app's calls: Models/toutiao/BuildRequestUtil builds a
// BidRequest, f/a/toutiao/ToutiaoBidRequest posts toByteArray(), f/b/toutiao/ToutiaoBidResultData
// reads BidResponse.parseFrom. The builders keep their values; toByteArray() writes them as
// "name: value" text (UTF-8), not in the exchange's wire format. No ad exchange is reached here:
// any response parses as "no ad" (status code 1, no ads).
package com.android.cheyooh.Models.toutiao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ToutiaoProto {

    private ToutiaoProto() {
    }

    /** Writes fields as "name: value" lines, nested messages in braces. */
    static final class Text {
        private final StringBuilder out = new StringBuilder();
        private String indent = "";

        Text field(String name, Object value) {
            if (value != null) {
                out.append(indent).append(name).append(": ");
                if (value instanceof String) {
                    out.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                } else {
                    out.append(value);
                }
                out.append('\n');
            }
            return this;
        }

        Text open(String name) {
            out.append(indent).append(name).append(" {\n");
            indent = indent + "  ";
            return this;
        }

        Text close() {
            indent = indent.substring(2);
            out.append(indent).append("}\n");
            return this;
        }

        byte[] bytes() {
            return out.toString().getBytes(Charset.forName("UTF-8"));
        }
    }

    /**
     * Equality and hash code here are those of Object, so two requests with the same fields are
     * not equal, unlike generated protocol-buffer messages, which compare field by field.
     */
    public static final class BidRequest {

        private final String requestId;
        private final String apiVersion;
        private final App app;
        private final Geo geo;
        private final Device device;
        private final List<AdSlot> adslots;

        private BidRequest(Builder b) {
            requestId = b.requestId;
            apiVersion = b.apiVersion;
            app = b.app;
            geo = b.geo;
            device = b.device;
            adslots = Collections.unmodifiableList(new ArrayList<AdSlot>(b.adslots));
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * An unset field gives null here, whereas a generated protocol-buffer string getter gives
         * an empty string and never null.
         */
        public String getRequestId() {
            return requestId;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        /**
         * An unset message gives null here, whereas a generated protocol-buffer getter gives the
         * type's default instance.
         */
        public App getApp() {
            return app;
        }

        public Geo getGeo() {
            return geo;
        }

        public Device getDevice() {
            return device;
        }

        public List<AdSlot> getAdslotsList() {
            return adslots;
        }

        public byte[] toByteArray() {
            Text t = new Text();
            t.field("request_id", requestId).field("api_version", apiVersion);
            if (app != null) {
                app.write(t.open("app"));
                t.close();
            }
            if (geo != null) {
                geo.write(t.open("geo"));
                t.close();
            }
            if (device != null) {
                device.write(t.open("device"));
                t.close();
            }
            for (AdSlot slot : adslots) {
                slot.write(t.open("adslots"));
                t.close();
            }
            return t.bytes();
        }

        public static final class Builder {
            private String requestId;
            private String apiVersion;
            private App app;
            private Geo geo;
            private Device device;
            private final List<AdSlot> adslots = new ArrayList<AdSlot>();

            /**
             * Null is accepted here, and toByteArray then leaves the field out, whereas a
             * generated protocol-buffer setter throws NullPointerException on null.
             */
            public Builder setRequestId(String value) {
                requestId = value;
                return this;
            }

            public Builder setApiVersion(String value) {
                apiVersion = value;
                return this;
            }

            public Builder setApp(App value) {
                app = value;
                return this;
            }

            public Builder setGeo(Geo value) {
                geo = value;
                return this;
            }

            public Builder setDevice(Device value) {
                device = value;
                return this;
            }

            /**
             * A null slot is accepted here and only fails later, when toByteArray calls write on
             * it and throws NullPointerException, whereas a generated add method rejects null at
             * once.
             */
            public Builder addAdslots(AdSlot value) {
                adslots.add(value);
                return this;
            }

            public BidRequest build() {
                return new BidRequest(this);
            }
        }

        public static final class App {
            private final String id;
            private final String name;
            private final String version;
            private final boolean isPaidApp;

            private App(Builder b) {
                id = b.id;
                name = b.name;
                version = b.version;
                isPaidApp = b.isPaidApp;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getVersion() {
                return version;
            }

            public boolean getIsPaidApp() {
                return isPaidApp;
            }

            void write(Text t) {
                t.field("id", id).field("name", name).field("version", version).field("is_paid_app", isPaidApp);
            }

            public static final class Builder {
                private String id;
                private String name;
                private String version;
                private boolean isPaidApp;

                public Builder setId(String value) {
                    id = value;
                    return this;
                }

                public Builder setName(String value) {
                    name = value;
                    return this;
                }

                public Builder setVersion(String value) {
                    version = value;
                    return this;
                }

                public Builder setIsPaidApp(boolean value) {
                    isPaidApp = value;
                    return this;
                }

                public App build() {
                    return new App(this);
                }
            }
        }

        public static final class Geo {
            private final float latitude;
            private final float longitude;

            private Geo(Builder b) {
                latitude = b.latitude;
                longitude = b.longitude;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public float getLatitude() {
                return latitude;
            }

            public float getLongitude() {
                return longitude;
            }

            void write(Text t) {
                t.field("latitude", latitude).field("longitude", longitude);
            }

            public static final class Builder {
                private float latitude;
                private float longitude;

                public Builder setLatitude(float value) {
                    latitude = value;
                    return this;
                }

                public Builder setLongitude(float value) {
                    longitude = value;
                    return this;
                }

                public Geo build() {
                    return new Geo(this);
                }
            }
        }

        public static final class Device {

            public enum DeviceType {
                PHONE
            }

            public enum ConnectionType {
                WIFI
            }

            public enum OsType {
                ANDROID
            }

            private final String did;
            private final String osVersion;
            private final String ip;
            private final DeviceType type;
            private final ConnectionType connType;
            private final OsType os;
            private final String ua;
            private final String vendor;
            private final String model;
            private final String mac;

            private Device(Builder b) {
                did = b.did;
                osVersion = b.osVersion;
                ip = b.ip;
                type = b.type;
                connType = b.connType;
                os = b.os;
                ua = b.ua;
                vendor = b.vendor;
                model = b.model;
                mac = b.mac;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public String getDid() {
                return did;
            }

            public String getOsVersion() {
                return osVersion;
            }

            public String getIp() {
                return ip;
            }

            /**
             * When unset this gives null, whereas a generated protocol-buffer enum getter never
             * returns null and gives the field's default value.
             */
            public DeviceType getType() {
                return type;
            }

            public ConnectionType getConnType() {
                return connType;
            }

            public OsType getOs() {
                return os;
            }

            public String getUa() {
                return ua;
            }

            public String getVendor() {
                return vendor;
            }

            public String getModel() {
                return model;
            }

            public String getMac() {
                return mac;
            }

            void write(Text t) {
                t.field("did", did).field("os_version", osVersion).field("ip", ip).field("type", type)
                        .field("conn_type", connType).field("os", os).field("ua", ua)
                        .field("vendor", vendor).field("model", model).field("mac", mac);
            }

            public static final class Builder {
                private String did;
                private String osVersion;
                private String ip;
                private DeviceType type;
                private ConnectionType connType;
                private OsType os;
                private String ua;
                private String vendor;
                private String model;
                private String mac;

                public Builder setDid(String value) {
                    did = value;
                    return this;
                }

                public Builder setOsVersion(String value) {
                    osVersion = value;
                    return this;
                }

                public Builder setIp(String value) {
                    ip = value;
                    return this;
                }

                public Builder setType(DeviceType value) {
                    type = value;
                    return this;
                }

                public Builder setConnType(ConnectionType value) {
                    connType = value;
                    return this;
                }

                public Builder setOs(OsType value) {
                    os = value;
                    return this;
                }

                public Builder setUa(String value) {
                    ua = value;
                    return this;
                }

                public Builder setVendor(String value) {
                    vendor = value;
                    return this;
                }

                public Builder setModel(String value) {
                    model = value;
                    return this;
                }

                public Builder setMac(String value) {
                    mac = value;
                    return this;
                }

                public Device build() {
                    return new Device(this);
                }
            }
        }

        public static final class AdSlot {

            public enum AdType {
                SPLASH
            }

            public enum Position {
                FULLSCREEN
            }

            public enum CreativeType {
                IMAGE
            }

            public enum InteractionType {
                SURFING
            }

            private final String id;
            private final AdType adtype;
            private final List<Size> acceptedSize;
            private final Position pos;
            private final List<CreativeType> acceptedCreativeTypes;
            private final List<InteractionType> acceptedInteractionType;

            private AdSlot(Builder b) {
                id = b.id;
                adtype = b.adtype;
                acceptedSize = Collections.unmodifiableList(new ArrayList<Size>(b.acceptedSize));
                pos = b.pos;
                acceptedCreativeTypes = Collections.unmodifiableList(
                        new ArrayList<CreativeType>(b.acceptedCreativeTypes));
                acceptedInteractionType = Collections.unmodifiableList(
                        new ArrayList<InteractionType>(b.acceptedInteractionType));
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public String getId() {
                return id;
            }

            public AdType getAdtype() {
                return adtype;
            }

            public List<Size> getAcceptedSizeList() {
                return acceptedSize;
            }

            public Position getPos() {
                return pos;
            }

            public List<CreativeType> getAcceptedCreativeTypesList() {
                return acceptedCreativeTypes;
            }

            public List<InteractionType> getAcceptedInteractionTypeList() {
                return acceptedInteractionType;
            }

            void write(Text t) {
                t.field("id", id).field("adtype", adtype);
                for (Size s : acceptedSize) {
                    t.open("accepted_size").field("width", s.width).field("height", s.height).close();
                }
                t.field("pos", pos);
                for (CreativeType c : acceptedCreativeTypes) {
                    t.field("accepted_creative_types", c);
                }
                for (InteractionType i : acceptedInteractionType) {
                    t.field("accepted_interaction_type", i);
                }
            }

            public static final class Size {
                private final int width;
                private final int height;

                private Size(Builder b) {
                    width = b.width;
                    height = b.height;
                }

                public static Builder newBuilder() {
                    return new Builder();
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public static final class Builder {
                    private int width;
                    private int height;

                    public Builder setWidth(int value) {
                        width = value;
                        return this;
                    }

                    public Builder setHeight(int value) {
                        height = value;
                        return this;
                    }

                    public Size build() {
                        return new Size(this);
                    }
                }
            }

            public static final class Builder {
                private String id;
                private AdType adtype;
                private final List<Size> acceptedSize = new ArrayList<Size>();
                private Position pos;
                private final List<CreativeType> acceptedCreativeTypes = new ArrayList<CreativeType>();
                private final List<InteractionType> acceptedInteractionType = new ArrayList<InteractionType>();

                public Builder setId(String value) {
                    id = value;
                    return this;
                }

                public Builder setAdtype(AdType value) {
                    adtype = value;
                    return this;
                }

                public Builder addAcceptedSize(Size value) {
                    acceptedSize.add(value);
                    return this;
                }

                public Builder setPos(Position value) {
                    pos = value;
                    return this;
                }

                public Builder addAcceptedCreativeTypes(CreativeType value) {
                    acceptedCreativeTypes.add(value);
                    return this;
                }

                public Builder addAcceptedInteractionType(InteractionType value) {
                    acceptedInteractionType.add(value);
                    return this;
                }

                public AdSlot build() {
                    return new AdSlot(this);
                }
            }
        }
    }

    public static final class BidResponse {

        /** Status of a response that holds no ad. */
        private static final int NO_AD = 1;

        private final int statusCode;
        private final List<Ad> ads;

        private BidResponse(int statusCode, List<Ad> ads) {
            this.statusCode = statusCode;
            this.ads = Collections.unmodifiableList(ads);
        }

        /** Reads the whole stream; whatever it holds, the answer is "no ad". */
        public static BidResponse parseFrom(InputStream input) throws IOException {
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                sink.write(buf, 0, n);
            }
            // Any bytes, even malformed ones, give this answer, whereas protobuf's parseFrom
            // throws InvalidProtocolBufferException on bytes it cannot parse.
            return new BidResponse(NO_AD, new ArrayList<Ad>());
        }

        /** 0 when the response carries ads. */
        public int getStatusCode() {
            return statusCode;
        }

        public List<Ad> getAdsList() {
            return ads;
        }

        public int getAdsCount() {
            return ads.size();
        }

        public Ad getAds(int index) {
            return ads.get(index);
        }

        public static final class Ad {
            private final MaterialMeta creative;

            private Ad(MaterialMeta creative) {
                this.creative = creative;
            }

            public MaterialMeta getCreative() {
                return creative;
            }

            public static final class MaterialMeta {
                private final String title;
                private final String targetUrl;
                private final List<String> clickUrl;
                private final List<String> showUrl;
                private final Image image;

                private MaterialMeta(String title, String targetUrl, List<String> clickUrl,
                        List<String> showUrl, Image image) {
                    this.title = title;
                    this.targetUrl = targetUrl;
                    this.clickUrl = clickUrl;
                    this.showUrl = showUrl;
                    this.image = image;
                }

                public String getTitle() {
                    return title;
                }

                public String getTargetUrl() {
                    return targetUrl;
                }

                public String getClickUrl(int index) {
                    return clickUrl.get(index);
                }

                public String getShowUrl(int index) {
                    return showUrl.get(index);
                }

                public Image getImage() {
                    return image;
                }

                public static final class Image {
                    private final String url;

                    private Image(String url) {
                        this.url = url;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
