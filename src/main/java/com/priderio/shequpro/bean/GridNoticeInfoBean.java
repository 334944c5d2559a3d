package com.priderio.shequpro.bean;

import java.util.List;

/**
 * Work detail (grid notice or questionnaire work) with the users' fill-in records.
 */
public class GridNoticeInfoBean {

    /**
     * Inside this class, DetailBean means the nested subclass below, so this field also carries
     * survey_id and count.
     */
    private DetailBean detail;
    private List<DataBean> data;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The work's header: the questionnaire header plus the questionnaire id and the read count.
     */
    public static class DetailBean extends com.priderio.shequpro.bean.DetailBean {
        /**
         * The superclass is named in full because the simple name DetailBean here would mean this
         * nested class itself.
         */
        private String survey_id;
        private String count;

        public String getSurvey_id() {
            return survey_id;
        }

        public void setSurvey_id(String survey_id) {
            this.survey_id = survey_id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
