// Stand-in for the cloud SDK: ad slots per position; show 1 turns ads on.
package com.libhttp.entity;

import java.util.List;

public class GetAdvertiseInfoResult extends HttpResult {
    private int show;
    private AdsenceBean adsence;

    public int getShow() {
        return show;
    }

    public AdsenceBean getAdsence() {
        return adsence;
    }

    public static class AdsenceBean {
        private List<_$1Bean> _$1;
        private List<_$2Bean> _$2;
        private List<_$3Bean> _$3;
        private List<_$4Bean> _$4;
        private List<_$5Bean> _$5;

        public List<_$1Bean> get_$1() {
            return _$1;
        }

        public List<_$2Bean> get_$2() {
            return _$2;
        }

        public List<_$3Bean> get_$3() {
            return _$3;
        }

        public List<_$4Bean> get_$4() {
            return _$4;
        }

        public List<_$5Bean> get_$5() {
            return _$5;
        }

        public static class _$1Bean {
            private String platform;
            private String thirdAppId;
            private String positionId;

            public String getPlatform() {
                return platform;
            }

            public String getThirdAppId() {
                return thirdAppId;
            }

            public String getPositionId() {
                return positionId;
            }
        }

        public static class _$2Bean extends _$1Bean {
        }

        public static class _$3Bean extends _$1Bean {
        }

        public static class _$4Bean extends _$1Bean {
        }

        public static class _$5Bean extends _$1Bean {
        }
    }
}
