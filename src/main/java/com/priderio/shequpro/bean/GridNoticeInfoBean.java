package com.priderio.shequpro.bean;

import java.util.List;

/**
 * Work detail (grid notice or questionnaire work) with the users' fill-in records.
 */
public class GridNoticeInfoBean {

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

    public static class DetailBean {
        private String title;
        private String street_name;
        private String create_time;
        private String content;
        private String survey_id;
        private String count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStreet_name() {
            return street_name;
        }

        public void setStreet_name(String street_name) {
            this.street_name = street_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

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
